/*
 * Response holder with a status, a message, a compression flag and a data block holding longitude
 * and latitude as doubles plus a country code.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

public class GetLocationEntity implements Keepable {

    public int status; //状态码
    public String msg; //状态信息
    public int compress; //是否压缩
    public Data data; //返回数据内容

    public static class Data {
        public double longitude; //经度
        public double latitude; //纬度
        public String countryCode; //国家码
    }
}
