/*
 * Hosts plugin services inside one real Android service and routes each start intent by its
 * "extra.class" extra. The first intent for a class creates the service through ResServiceManager,
 * which registers it here via attach. Later intents reuse the stored instance. A "stopService"
 * command destroys and removes the instance, and the proxy stops itself once none remain. Both
 * collections are created in onCreate, which Android runs before any onStartCommand.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class ServiceProxy extends Service implements IAttachable {


    @Override
    public void onCreate() {
        super.onCreate();
        mServiceRemote = new HashMap<>();
        mServiceNameList = new LinkedHashSet<>();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder, so hosted services are reachable only through start intents.
        return null;
    }




     /**
      * The map holds instances by class name, and the set holds the same names. Both are updated
      * together in attach and on stop.
      */
     private HashMap<String, PluginService> mServiceRemote ;
     private Set<String> mServiceNameList;

    @Override
    public void attach(PluginService service) {
        mServiceRemote.put(service.getClass().getName(), service);
        mServiceNameList.add(service.getClass().getName());
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as Android may deliver on a sticky restart, skips routing and returns the
        // default result.
        if (intent == null) {

            return super.onStartCommand(intent, flags, startId);
        }
        String name = intent.getStringExtra("extra.class");
        String command = intent.getStringExtra("extra.command");

        // A stop for a name that is not hosted does nothing and returns the default result.
        if ("stopService".equals(command)) {
            PluginService remoteService = mServiceRemote.get(name);
            if (remoteService != null) {
                remoteService.onDestroy();
                mServiceNameList.remove(name);
                mServiceRemote.remove(name);

                // The proxy stops only when the last hosted service is removed. For example, with
                // two hosted, the first stop leaves one and the proxy keeps running.
                if (mServiceRemote.size() == 0) {
                    stopSelf();
                }
            }
            return super.onStartCommand(intent, flags, startId);
        }

         PluginService service = null;
         // A new ResServiceManager is built for each class not yet hosted. If loading fails,
         // service stays null and the default result is returned.
         if(mServiceNameList.contains(name)){
             //exists
             service = mServiceRemote.get(name);

         }else{
             ResServiceManager manager = new ResServiceManager(PluginManager.getAvaiableInstance(), this);
             manager.onCreate(intent);
             service = manager.getRemoteService();

         }

        if (service != null) {
            return service.onStartCommand(intent, flags, startId);
        }


        return super.onStartCommand(intent, flags, startId);
    }
}
