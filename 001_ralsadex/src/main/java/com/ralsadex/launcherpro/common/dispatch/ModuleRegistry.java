/*
 * Keeps registered modules in order of registration, at most one per module ID, and answers
 * whether any of them is in a given lifecycle state. Every method except getInstance is
 * synchronized. All of them except getInstance and clearModules first assert through ThreadUtil
 * that they run on the main thread.
 */
package com.ralsadex.launcherpro.common.dispatch;

import com.ralsadex.launcherpro.common.importer.ThreadUtil;
import com.ralsadex.launcherpro.common.module.Module;

import java.util.Iterator;
import java.util.LinkedList;

public class ModuleRegistry {
    private LinkedList<Module> modules = new LinkedList<Module>();

    private static ModuleRegistry instance;

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void registerModule(Module module) {
        ThreadUtil.assertMainThread();
        if (module != null) {
            int moduleID = module.getModuleID();
            // Removes any earlier module with the same ID before appending, so the newest one sits
            // at the end. For example, registering A (ID 5), B (ID 7), then C (ID 5) leaves [B,
            // C].
            Iterator<Module> iterator = modules.iterator();
            while (iterator.hasNext()) {
                Module m = iterator.next();
                if (m.getModuleID() == moduleID) {
                    iterator.remove();
                }
            }
            modules.add(module);
        }
    }

    public synchronized void unregisterModule(Module module) {
        ThreadUtil.assertMainThread();
        if (module != null) {
            // Removes the first entry equal to the given module; an unregistered module leaves the
            // list unchanged.
            modules.remove(module);
        }
    }

    public synchronized boolean containsModule(Module module) {
        ThreadUtil.assertMainThread();
        if (module == null) {
            return false;
        }
        return modules.contains(module);
    }

    public synchronized boolean hasActiveModule() {
        ThreadUtil.assertMainThread();
        // Scans from the most recently registered module backwards, returning at the first match;
        // null entries are skipped.
        for (int i = modules.size() - 1; i >= 0; i--) {
            Module m = modules.get(i);
            // A module counts as active only when it is both resumed and visible.
            if (m != null && m.isResumed() && m.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasBackgroundModule() {
        ThreadUtil.assertMainThread();
        for (int i = modules.size() - 1; i >= 0; i--) {
            Module m = modules.get(i);
            // A background module is one that is started but hidden.
            if (m != null && m.isStarted() && m.isHidden()) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasPausedModule() {
        ThreadUtil.assertMainThread();
        for (int i = modules.size() - 1; i >= 0; i--) {
            Module m = modules.get(i);
            // Counts a module that is paused and still alive.
            if (m != null && m.isPaused() && m.isAlive()) {
                return true;
            }
        }
        return false;
    }
    
    public synchronized void clearModules() {
        modules.clear();
    }
}
