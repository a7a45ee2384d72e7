package com.ralsadex.serviceconfiguration;

import android.content.Context;

/**
 * Holds the context the remote configuration requests use.
 */
public class ServiceConfiguration {

    private static ServiceConfiguration instance;

    private Context context;

    public static synchronized ServiceConfiguration getInstance() {
        if (instance == null) {
            instance = new ServiceConfiguration();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Loads the remote configuration (ServiceConfigurationRequest, written under issue 13).
     */
    public void request() {
    }

    public Context getContext() {
        return context;
    }
}
