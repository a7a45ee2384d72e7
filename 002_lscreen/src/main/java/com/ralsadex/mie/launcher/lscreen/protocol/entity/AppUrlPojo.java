/*
 * Holds a status, a message, a compression flag and a data block describing one APK: its name,
 * version code and name, download URL, size, description and force-update value, all kept as
 * strings.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import java.io.Serializable;

/**
 * Abstract pojo for getAppUrl protocol
 */
public class AppUrlPojo implements Serializable {
    public int status; //状态码
    public String msg; //返回的信息
    public int compress;//是否压缩
    public Data data;

    public static class Data {
        public String apkName;
        public String versionCode;
        public String versionName;
        public String downloadUrl;
        public String size;
        public String description;
        public String forceUpdate;
    }

}
