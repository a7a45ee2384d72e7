/*
 * Fetches app categories for a list of package names with one POST request, then files each
 * returned package under a Category in a shared static map. loadCategories builds an anonymous
 * ParsingRequest, and DefaultRequestTask drives its getParams, parse and outcome hooks. parse
 * binds the JSON reply to CategoryResponse, decodes and decrypts its dataUrl field into a JSON
 * array, and appends each item's package name to packagesByCategory under the enum value that
 * toCategory picks. Every outcome hook forwards to the single static LoadCallback, if one is set,
 * and then raises finished. Nothing clears the map between loads, so repeated calls append to the
 * same lists.
 */
package com.ralsadex.launcherpro.category;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralsadex.mie.launcher.basehttp.ByteDecoder;
import com.ralsadex.mie.launcher.basehttp.DataCipher;
import com.ralsadex.mie.launcher.basehttp.DefaultRequestTask;
import com.ralsadex.mie.launcher.basehttp.ParsingRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryLoader {

    /**
     * 分类，多余再添加
     */
    public enum Category {
        /**
         * def collects every package whose server category name toCategory does not recognize.
         */
        def,                    //0.默认
        Travel,                 //1。旅行
        Tools,                  //2.工具
        Themes,                 //3.主题
        Strategy,               //4.策略
        Sports,                 //5.体育
        Social,                 //6.社交
        Shopping,               //7.购物
        Racing,                 //8.赛车
        Others,                 //9.其他
        Lifestyle,              //10.生活
        Game,                   //11.游戏
        Entertainment,          //12.娱乐
        Education,              //13.教育
        Casual,                 //14.休闲
        Cards,                  //15.纸牌
        Adventure               //16.冒险
    }


    /**
     * 分类获取成功与失败的监听
     */
    public interface LoadCallback {
        public void onSuccess2();

        public void onFailed2();

        public void onCancel(int index);
    }

    /**
     * Only one listener is held at a time: setCallback replaces any earlier one, and with null the
     * outcome is visible only through finished.
     */
    private static LoadCallback callback = null;

    public static void setCallback(LoadCallback call) {
        callback = call;
    }

    /**
     * Raised by whichever outcome hook runs, after the callback returns. loadCategories never
     * resets it, so once any load has ended it stays true for later loads too.
     */
    public static boolean finished = false;
    // 分类列表
    public static HashMap<Category, ArrayList<String>> packagesByCategory = new HashMap<Category, ArrayList<String>>();
    private static final String TEST_URL = "https://api-test.example/app-api/api/app/categories";
    private static final String CATEGORIES_URL = "https://api.example/app-api/api/app/categories";

    /*根据包名获取分类列表，解析返回的json数据*/
    public static void loadCategories(final List<String> packageNames) {
        // packageNames must be non-null, because getParams dereferences it when the task asks for
        // parameters.
        DefaultRequestTask request = new DefaultRequestTask(new ParsingRequest() {

            boolean ready = true;

            @Override
            public String getUrl() {
                return CATEGORIES_URL;
            }

            @Override
            public HashMap<String, String> getParams() {

                HashMap<String, String> paramsMap = new HashMap<>();
                // List.toString gives "[a, b]", and dropping its first and last characters leaves
                // "a, b". The packages therefore go out as one comma-and-space separated string,
                // and an empty list sends an empty string.
                paramsMap.put("packageNames", packageNames.toString().substring(1, packageNames.toString().length() - 1));

                return paramsMap;
            }

            @Override
            public boolean isSupportPost() {
                return true;
            }

            @Override
            public void onSuccess() {
                // The callback fires before finished is set, so a listener that reads finished
                // inside onSuccess2 still sees the old value.
                if (callback != null)
                    callback.onSuccess2();
                finished = true;
            }

            @Override
            public void onFailed() {
                if (callback != null)
                    callback.onFailed2();
                finished = true;
            }

            @Override
            public void cancel(int index) {
                // The index supplied by the request task is passed to the listener unchanged.
                if (callback != null)
                    callback.onCancel(index);
                finished = true;
            }

            @Override
            public boolean parse(String str) {
                Log.d("dbg", "DefaultFolderLoader : parse: ");
                try {
                    // A null or empty body skips all parsing and returns false.
                    if (!TextUtils.isEmpty(str)) {
                        // The reply's dataUrl is not fetched here. It is decoded to bytes and
                        // decrypted with DataCipher.KEY, and the resulting text is read as the
                        // category array.
                        CategoryResponse response1 = JSON.parseObject(str, CategoryResponse.class);
                        if (response1 != null) {
                            String dataUrl = response1.getDataUrl();
                            byte[] bb = ByteDecoder.decode(dataUrl);
                            byte[] data = DataCipher.decrypt(bb, DataCipher.KEY);
                            // new String(byte[]) uses the platform default charset.
                            String str1 = new String(data);
                            // Keeps the text up to and including the first ']', which drops
                            // anything that follows the array. If there is no ']', indexOf returns
                            // -1 and the result is an empty string.
                            String str2 = str1.substring(0, str1.indexOf("]") + 1);
                            // Wraps the bare array as {"categories":[...]} so fastjson can bind it
                            // to the categories property of CategoryList.
                            String str3 = "{\"categories\":" + str2 + "}";
                            CategoryResponse.CategoryList list = JSON.parseObject(str3, CategoryResponse.CategoryList.class);
                            // A null list or a null categories field throws NullPointerException,
                            // which the catch below turns into a false result.
                            List<CategoryResponse.CategoryList.CategoryItem> categories = list.getCategories();
                            for (CategoryResponse.CategoryList.CategoryItem categoryItem : categories) {

                                // Items are appended in reply order. A package that is already
                                // present is added again, and the lists keep entries from earlier
                                // loads.
                                if (packagesByCategory.containsKey(toCategory(categoryItem.getCategory()))) {
                                    packagesByCategory.get(toCategory(categoryItem.getCategory())).add(categoryItem.getPackageName());
                                } else {
                                    ArrayList<String> arrayList = new ArrayList<String>();
                                    arrayList.add(categoryItem.getPackageName());
                                    packagesByCategory.put(toCategory(categoryItem.getCategory()), arrayList);
                                }
                            }
                            // Debug walk that logs every category/package pair. It does not change
                            // the map.
                            Iterator<Map.Entry<Category, ArrayList<String>>> iterator1 =
                                    packagesByCategory.entrySet().iterator(); //获得元素的遍历器

                            while (iterator1.hasNext()) {
                                Map.Entry<Category, ArrayList<String>> next = iterator1.next();
                                Category key = next.getKey();
                                ArrayList<String> arrayList = next.getValue();
                                for (String packagename : arrayList) {
                                    Log.d("dbg", "hashMap : key = " + key + "packageName=" + packagename);
                                }
                            }
                            // Success is reported even if the decrypted array was empty.
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Any exception from decoding, decryption or JSON binding ends up here, and
                    // parse then returns false.
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Hands the request to DefaultRequestTask, which calls getUrl, getParams, parse and the
        // outcome hooks from there.
        request.execute();
    }

    /*将服务器返回的分类名转换成相应的Category类型，未知分类返回def
    * */
    private static Category toCategory(String name) {
        // Matching is case-insensitive, so "TOOLS" and "tools" both give Tools. "Action" has no
        // enum value of its own and is filed under Adventure. A null name throws
        // NullPointerException, which parse's catch turns into a false result.
        return name.equalsIgnoreCase("Travel") ? Category.Travel :
                name.equalsIgnoreCase("Tools") ? Category.Tools :
                        name.equalsIgnoreCase("Themes") ? Category.Themes :
                                name.equalsIgnoreCase("Strategy") ? Category.Strategy :
                                        name.equalsIgnoreCase("Sports") ? Category.Sports :
                                                name.equalsIgnoreCase("Social") ? Category.Social :
                                                        name.equalsIgnoreCase("Shopping") ? Category.Shopping :
                                                                name.equalsIgnoreCase("Racing") ? Category.Racing :
                                                                        name.equalsIgnoreCase("Others") ? Category.Others :
                                                                                name.equalsIgnoreCase("Lifestyle") ? Category.Lifestyle :
                                                                                        name.equalsIgnoreCase("Game") ? Category.Game :
                                                                                                name.equalsIgnoreCase("Entertainment") ? Category.Entertainment :
                                                                                                        name.equalsIgnoreCase("Education") ? Category.Education :
                                                                                                                name.equalsIgnoreCase("Casual") ? Category.Casual :
                                                                                                                        name.equalsIgnoreCase("Cards") ? Category.Cards :
                                                                                                                                name.equalsIgnoreCase("Adventure") ? Category.Adventure :
                                                                                                                                        name.equalsIgnoreCase("Action") ? Category.Adventure :
                                                                                                                                                Category.def;
    }
}
