package com.ralsadex.settings.network;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The update server's reply: {"status":"0","data":{versionCode, versionName, description,
 * downloadUrl, md5}}; data is null when there is no newer version.
 */
public class UpdateInfo {

    public String status;

    @JSONField(name = "data")
    public DataBody dataBody;

    public static class DataBody {
        public int versionCode;
        public String versionName;
        public String description;
        public String downloadUrl;
        public String md5;
    }
}
