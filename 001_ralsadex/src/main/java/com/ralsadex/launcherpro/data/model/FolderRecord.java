package com.ralsadex.launcherpro.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.category.CategoryLoader;

/**
 * A row of the folder table: its title as the user named it, and its type, the category it was
 * made for (CategoryLoader.Category ordinal).
 */
public class FolderRecord {
    private String name;
    private int folderType;

    public FolderRecord(String name, int folderType) {
        this.name = name;
        this.folderType = folderType;
    }

    public String getName() {
        return name;
    }

    /**
     * The given name, else the folder's category, else the default folder name.
     */
    public String getTitle(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        CategoryLoader.Category[] categories = CategoryLoader.Category.values();
        if (folderType > 0 && folderType < categories.length) {
            return categories[folderType].name();
        }
        return context.getString(R.string.foler_default_name);
    }
}
