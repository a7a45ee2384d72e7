/*
 * Maps module IDs to LauncherScreen objects through a lazily created singleton. Registering
 * replaces any screen held under the same ID. Unregistering removes the entry only when it still
 * holds the very object passed in, so a stale screen cannot remove its successor.
 */
package com.ralsadex.launcherpro.common.dispatch;

import com.ralsadex.launcherpro.common.module.LauncherScreen;

import java.util.HashMap;
import java.util.Map;

public class ModuleMap {

    private Map<Integer, LauncherScreen> modules = new HashMap<Integer, LauncherScreen>();

    private static ModuleMap instance;

    private ModuleMap() {
    }

    public static ModuleMap getInstance() {
        if (instance == null) {
            synchronized (ModuleMap.class) {
                if (instance == null) {
                    instance = new ModuleMap();
                }
            }
        }
        return instance;
    }

    public void registerModule(LauncherScreen module) {
        if (module != null) {
            final int moduleID = module.getModuleID();
            modules.put(moduleID, module);
        }
    }

    public void unregisterModule(LauncherScreen module) {
        if (module != null) {
            final int moduleID = module.getModuleID();
            final LauncherScreen m = modules.get(moduleID);
            if (module == m) {
                modules.remove(moduleID);
            }
        }
    }

    public LauncherScreen getModule(int moduleID) {
        // Returns null when no screen is registered under the ID.
        return modules.get(moduleID);
    }
    
    public void clearModules() {
        modules.clear();
    }
}
