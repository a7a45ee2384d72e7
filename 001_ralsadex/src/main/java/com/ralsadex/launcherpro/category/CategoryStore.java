/*
 * Exposes its own static category-to-package map, separate from CategoryLoader's, through a getter
 * that first calls the empty ensureLoaded hook.
 */
package com.ralsadex.launcherpro.category;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryStore {
    private static HashMap<CategoryLoader.Category, ArrayList<String>> packagesByCategory = new HashMap<>();
    public static void ensureLoaded() { return; }
    public static HashMap<CategoryLoader.Category, ArrayList<String>> getPackagesByCategory() { ensureLoaded(); return packagesByCategory; }
}
