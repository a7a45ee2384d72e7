/*
 * Plain data holders that fastjson fills from the category service's JSON. The outer reply carries
 * status fields and the encoded dataUrl payload, and the nested list and item types are bound from
 * the decrypted array. Field and accessor names must match the JSON keys, because fastjson binds
 * by property name.
 */
package com.ralsadex.launcherpro.category;

import java.util.List;

public class CategoryResponse {
    public String status;
    public String message;
    /**
     * CategoryLoader decodes and decrypts this value directly into the JSON array of category
     * items instead of fetching it.
     */
    public String dataUrl;

    public int code;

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

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Bound from the wrapper object that CategoryLoader builds around the decrypted array, so this
     * property must stay named categories.
     */
    public static class CategoryList {
        private List<CategoryItem> categories;

        public List<CategoryItem> getCategories() {
            return categories;
        }

        public void setCategories(List<CategoryItem> categories) {
            this.categories = categories;
        }

        /**
         * One element of the array. CategoryLoader reads packageName, and it maps category to the
         * enum through a case-insensitive name match.
         */
        public static class CategoryItem {
            private String packageName;
            private String category;
            private int index;

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }
    }
}
