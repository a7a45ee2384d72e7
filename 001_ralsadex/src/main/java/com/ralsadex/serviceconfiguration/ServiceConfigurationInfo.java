package com.ralsadex.serviceconfiguration;

import java.util.List;

/**
 * A configuration reply: its status, its encoded and encrypted data, and the data once decoded.
 */
public class ServiceConfigurationInfo {

    private String status;
    private String data;
    private DataEntity dataBody;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public DataEntity getDataBody() {
        return dataBody;
    }

    public void setDataBody(DataEntity dataBody) {
        this.dataBody = dataBody;
    }

    public static class DataEntity {

        private List<ConfigurationEntity> configuration;

        public List<ConfigurationEntity> getConfiguration() {
            return configuration;
        }

        public void setConfiguration(List<ConfigurationEntity> configuration) {
            this.configuration = configuration;
        }

        public static class ConfigurationEntity {

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
