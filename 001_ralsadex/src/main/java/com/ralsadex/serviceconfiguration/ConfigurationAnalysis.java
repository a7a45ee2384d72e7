package com.ralsadex.serviceconfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration values the replies brought, by key.
 */
public class ConfigurationAnalysis {

    private static final Map<String, String> configurations = new HashMap<String, String>();

    public static synchronized void addServicesConfiguration(String key, String value) {
        configurations.put(key, value);
    }

    public static synchronized String getServicesConfiguration(String key) {
        return configurations.get(key);
    }
}
