/*
 * Extends BaseResult with a list of news categories, each having an id, a name and a client-side
 * selection flag.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.List;

public class NewCategoryEntity extends BaseResult implements Serializable {


    public List<NewCategory> data;

    /**
     * 对应data里面的item
     */
    public static class NewCategory implements Serializable {

        /**
         * 分类id
         */
        @PrimaryKey(column = "categoryId")
        public String categoryId;
        /**
         * 新闻分类
         */
        public String categoryName;

        /**
         * 客户端自定义字段
         * 是否默认选择
         */
        public boolean isSelected = false;

        public NewCategory() {
            super();
        }


    }
}
