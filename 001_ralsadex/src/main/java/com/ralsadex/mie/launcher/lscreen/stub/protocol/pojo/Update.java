/*
 * Plain holder for an update response: an int status, a message, and data giving the package name,
 * download URL, force flag, size and version.
 */
package com.ralsadex.mie.launcher.lscreen.stub.protocol.pojo;

public class Update {

    public Data data;
    public String msg;
    public int status;

    public static class Data {
        public String apkName;
        public String downloadUrl;
        public int forceUpdate;
        public double size;
        public int versionCode;
        public String versionName;
    }
}
