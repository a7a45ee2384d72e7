/*
 * Plain holder for a remote response: string status and message, a nested data object carrying an
 * int load, and an int compress value, each with a getter and setter and a readable toString.
 * Fields stay null or 0 until set.
 */
package com.ralsadex.launcherpro.lscreen;

import com.ralsadex.tw.core.common.CommonTag;

public class RemoteInfo implements CommonTag{
    private String status;
    private String message;
    private DataEntity data;
    private int compress;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCompress() {
        return compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    /**
     * data is printed as "null" when it is absent.
     */
    @Override
    public String toString() {
        // The message field is labelled msg in this output.
        return "RemoteInfo{" +
                "status='" + status + '\'' +
                ", msg='" + message + '\'' +
                ", data=" + data +
                ", compress=" + compress +
                '}';
    }

    /**
     * Nested payload holding a single int load, 0 until set.
     */
    public static class DataEntity implements CommonTag{
        private int load;

        public int getLoad() {
            return load;
        }

        public void setLoad(int load) {
            this.load = load;
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "load=" + load +
                    '}';
        }
    }
}
