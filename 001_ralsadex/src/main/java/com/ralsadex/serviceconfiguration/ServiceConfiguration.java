package com.ralsadex.serviceconfiguration;

import android.content.Context;

/**
 * Holds the context the remote configuration requests use, starts them and gives back the values
 * they brought.
 */
public class ServiceConfiguration {

    /**
     * Told when a configuration reply has been parsed and its values stored.
     */
    public interface RequestCallBack {
        void onLoadfinished(ServiceConfigurationInfo info);
    }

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

    public Context getContext() {
        return context;
    }

    /**
     * Fetches every key of the configuration.
     */
    public void request() {
        request(null, null);
    }

    public void request(String key, RequestCallBack callBack) {
        ServiceConfigurationRequest.request(key, callBack);
    }

    /**
     * The value of a configuration type (a class with a static getKey() and a String constructor),
     * made from the stored value of its key, or its default while none has arrived.
     */
    public <T> T getVaule(Class<T> type) {
        try {
            String key = (String) type.getMethod("getKey").invoke(null);
            return type.getConstructor(String.class).newInstance(ConfigurationAnalysis.getServicesConfiguration(key));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }
}
