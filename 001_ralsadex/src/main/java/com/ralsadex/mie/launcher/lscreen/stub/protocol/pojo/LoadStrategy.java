/*
 * Plain holder for a response with status and message strings and a nested data entity wrapping
 * one private int.
 */
package com.ralsadex.mie.launcher.lscreen.stub.protocol.pojo;

public class LoadStrategy {

    public DataEntity data;
    public String msg;
    public String status;

    public static class DataEntity {
        private int load;
    }
}
