/*
 * Overrides request parameters with values from a debug properties file. configBasicParams reads
 * the file into the static paramsMap. cloneBasicParams then copies matching non-empty values over
 * a caller's map, but only while AppSettings reports debug mode. configBasicParams must run first,
 * which AppSettings.setDebug(true) does. Otherwise paramsMap is null and maps pass through
 * unchanged.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 基础参数工具类，单纯用于获取debug配置文件中基础参数值
 */
public class BasicParamsUtils {
    /**
     * 用于接收参数集合
     */
    private static HashMap<String,String > paramsMap;

    public static void configBasicParams(){
        try {
            File propFile=new File("/sdcard/basicparams.properties");
            // A missing file leaves paramsMap as it was: null, or whatever an earlier successful
            // call loaded.
            if(propFile.exists()){
                Properties properties=new Properties();
                FileInputStream in=new FileInputStream(propFile);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }

                paramsMap=new HashMap<>();
                // Each key must be present in the file. If one is absent, get returns null and
                // toString throws. The Throwable catch swallows this, leaving paramsMap with only
                // the keys put before that point.
                paramsMap.put("imsi", properties.get("imsi").toString());
                paramsMap.put("imei", properties.get("imei").toString());
                paramsMap.put("model", properties.get("model").toString());
                paramsMap.put("language", properties.get("language").toString());
                paramsMap.put("version_name", properties.get("version_name").toString());
                paramsMap.put("version_code", properties.get("version_code").toString());
                paramsMap.put("screen_size", properties.get("screen_size").toString());
                paramsMap.put("network", properties.get("network").toString());
                paramsMap.put("os_version_code", properties.get("os_version_code").toString());
                paramsMap.put("os_version", properties.get("os_version").toString());
                paramsMap.put("expect_server_compress", properties.get("expect_server_compress").toString());
                paramsMap.put("CU", properties.get("CU").toString());
            }
        }catch (Throwable ex){
        }
    }

    /**
     * 用于将辅助调试的基础参数值克隆到实际接口参数集中进行替换
     */
    public static void cloneBasicParams(Map<String,String> map) {
        if (AppSettings.isDebug()) {//如果是调试模式
            if (paramsMap != null) {
                Set<String> set = map.keySet();
                // Only keys already in the caller's map are touched, so no new parameters are
                // added. Replacing values of existing keys does not change the map's structure, so
                // iterating keySet while putting is allowed.
                for (String key : set) {
                    //如果参数文件中配置了该key
                    if (paramsMap.containsKey(key)) {
                        //如果配置的参数值不为空
                        if(!TextUtils.isEmpty(paramsMap.get(key))){
                            map.put(key, paramsMap.get(key));
                        }
                    }
                }
            }
        }
    }
}
