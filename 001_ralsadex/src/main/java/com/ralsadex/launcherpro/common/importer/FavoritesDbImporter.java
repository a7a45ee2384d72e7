/*
 * Builds a launcher's default layout from the default_favorite XML resource and the installed
 * launcher activities, then writes it into SQLite. The intended order is loadApps (fills appInfos,
 * appInfoByKey and resolveInfos, which every parse step reads), then saveApps (also remembers the
 * database), then loadFavoritesXml (fills the in-memory lists and settings), then saveAll (one
 * transaction per table). A folder element inside a screen starts an asynchronous category load.
 * That load uses a second importer whose LoadListener builds category folders from the reply. On
 * success it saves those folders into the remembered database and asks the running
 * LauncherActivity to refresh.
 */
package com.ralsadex.launcherpro.common.importer;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.LauncherApplication;
import com.ralsadex.launcherpro.LauncherStyleables;
import com.ralsadex.launcherpro.category.CategoryLoader;
import com.ralsadex.launcherpro.common.util.AppUtils;
import com.ralsadex.launcherpro.common.util.IdGenerator;
import com.ralsadex.launcherpro.common.util.ListUtils;
import com.ralsadex.launcherpro.common.util.XmlUtils;
import com.ralsadex.launcherpro.model.LauncherSetting;
import com.ralsadex.launcherpro.model.Screen;
import com.ralsadex.launcherpro.model.info.AppInfo;
import com.ralsadex.launcherpro.model.info.FakeAppInfo;
import com.ralsadex.launcherpro.model.info.FolderInfo;
import com.ralsadex.launcherpro.model.info.ProWidgetInfo;
import com.ralsadex.launcherpro.model.info.ShortcutInfo;
import com.ralsadex.launcherpro.model.info.WidgetInfo;
import com.ralsadex.launcherpro.model.item.AppDrawerItem;
import com.ralsadex.launcherpro.model.item.DockItem;
import com.ralsadex.launcherpro.model.item.FolderItem;
import com.ralsadex.launcherpro.model.item.ScreenItem;
import com.ralsadex.launcherpro.sort.ComponentSort;
import com.ralsadex.launcherpro.sort.ComponentSorter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析默认的favorite配置，并将默认布局写入数据库
 */
public class FavoritesDbImporter {

    /**
     * Element names matched by the parsers: favorite and global at the root level, workspace, dock
     * and appdrawer under the root, screen under workspace, and app, auto_app, app_widget, folder
     * and app_group under screen; dock reads its own fake and app children.
     */
    private static final String TAG_WORKSPACE  = "workspace";

    private static final String TAG_SCREEN     = "screen";

    private static final String TAG_APP        = "app";

    private static final String TAG_AUTO_APP   = "auto_app";

    private static final String TAG_FAKE       = "fake";

    private static final String TAG_FOLDER     = "folder";

    private static final String TAG_APPDRAWER  = "appdrawer";

    private static final String TAG_DOCK       = "dock";

    private static final String TAG_APP_WIDGET = "app_widget";

    private static final String TAG_FAVORITE   = "favorite";

    private static final String TAG_GLOBAL     = "global";

    /**
     * Used for resources, styled attributes and IdGenerator ids throughout parsing.
     */
    private Context             context        = null;

    /**
     * Null until loadApps runs; parseApp hands it to ComponentSorter to get each screen's sorted
     * components.
     */
    private List<ResolveInfo>   resolveInfos;

    /**
     * Apps in the order they were added; findLauncherApp and parseAppDrawer scan it linearly.
     */
    private List<AppInfo>         appInfos              = new ArrayList<AppInfo>();

    /**
     * Each app is stored twice: under its full component string and under its package name, where
     * the package entry keeps the first app added for that package.
     */
    private HashMap<String, AppInfo> appInfoByKey         = new HashMap<String, AppInfo>();

    /**
     * Cleared when a dock element starts, so each entry's position equals its index in this list.
     */
    private List<DockItem>              dockItems     = new ArrayList<DockItem>();

    /**
     * Keyed by setting name, so a later put with the same key replaces an earlier one, e.g.
     * screen_row from workspace overrides a global param named screen_row.
     */
    private Map<String, LauncherSetting> settingParams = new HashMap<String, LauncherSetting>();

    /** 保存数据库的时候需要将这些数据插入数据库 */
    private List<Screen>                 screens       = new ArrayList<Screen>();

    /**
     * Filled by the screen parsers and by buildFolders; collectUnplacedApps also reads it to learn
     * which app keys are already placed.
     */
    private List<ScreenItem>             screenItems   = new ArrayList<ScreenItem>();

    private List<AppDrawerItem>          appDrawerItems = new ArrayList<AppDrawerItem>();

    /**
     * Filled by buildFolders; saveScreenItems checks membership here so a folder is not inserted
     * twice.
     */
    private List<FolderInfo>             folders       = new ArrayList<FolderInfo>();

    private List<ShortcutInfo>          shortcuts      = new ArrayList<ShortcutInfo>();

    /**
     * Folder id to the items inside that folder, filled by buildFolders.
     */
    HashMap<Integer, List<FolderItem>>   folderItems = new HashMap<Integer, List<FolderItem>>();

    /**
     * Widgets created by parseAppWidget; each also has a matching ScreenItem in screenItems.
     */
    private List<ProWidgetInfo>        proWidgets     = new ArrayList<ProWidgetInfo>();

    /** the database saveApps wrote to, where a <folder>'s category folders are stored */
    private SQLiteDatabase               database;

    public FavoritesDbImporter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Calling this again discards the previous app list and key map before re-querying, so the
     * result reflects only the current query.
     */
    public void loadApps() {
        resolveInfos = AppUtils.queryLauncherActivities(context);
        appInfos.clear();
        appInfoByKey.clear();
        for (ResolveInfo ai : resolveInfos) {
            AppInfo appInfo = AppUtils.toAppInfo(context, ai);
            addAppInfo(appInfo);
        }
    }

    /**
     * 一定要在loadApps之后执行
     */
    public void saveApps(SQLiteDatabase sqLiteDatabase) {
        // Kept for a later folder element, which hands it to the category listener; if
        // loadFavoritesXml runs before this, that listener receives null.
        database = sqLiteDatabase;
        try {
            // All app rows share one transaction; insert returns an id of -1 instead of throwing
            // on failure, so a failed row is only logged and the others still commit.
            sqLiteDatabase.beginTransaction();
            for (AppInfo appInfo : appInfos) {
                long id = sqLiteDatabase.insert("app", null, appInfo.toContentValues());
                if (id <= 0) {
                    Log.e(toString(), "Insert {0} to DB error, please check!");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public void loadFavoritesXml() {
        XmlResourceParser parser = context.getResources().getXml(R.xml.default_favorite);
        AttributeSet childAttrs = Xml.asAttributeSet(parser);
        try {
            // Positions the parser on the root element so that depth is the root's depth.
            XmlUtils.skipToFirstTag(parser);

            // root
            int depth = parser.getDepth();
            int type;
            // Walks every event under the root until the root's own end tag (same depth) or the
            // document end; each section parser consumes its own subtree, and deeper end tags keep
            // the loop running.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if (TAG_FAVORITE.equals(name)) {
                    // root, and do nothing
                } else if (TAG_GLOBAL.equals(name)) {
                    parseGlobal(parser, childAttrs);
                } else if (TAG_WORKSPACE.equals(name)) {
                    parseWorkspace(parser, childAttrs);
                } else if (TAG_DOCK.equals(name)) {
                    parseDock(parser, childAttrs);
                } else if (TAG_APPDRAWER.equals(name)) {
                    parseAppDrawer(parser, childAttrs);
                }
            }
        } catch (Exception e) {
            // Any exception stops parsing at that point, while whatever was already added to the
            // lists and settings stays for saveAll.
            e.printStackTrace();
        } finally {
            if (parser != null) {
                // Resource XML parsers hold native resources, so the parser is closed on both the
                // success and the failure path.
                parser.close();
            }
        }
    }

    /**
     * Each save opens and commits its own transaction, so a problem in a later table does not undo
     * rows already written to earlier ones.
     */
    public void saveAll(SQLiteDatabase sqLiteDatabase) {
        saveSettings(sqLiteDatabase);
        saveDockItems(sqLiteDatabase);
        saveAppDrawerItems(sqLiteDatabase);

        saveScreens(sqLiteDatabase);
        // Folders are written before saveScreenItems so that its membership check on folders only
        // inserts folders that this list does not already hold.
        saveFolders(sqLiteDatabase);

        saveShortcuts(sqLiteDatabase);

        saveScreenItems(sqLiteDatabase);

        saveFolderItems(sqLiteDatabase);

        saveProWidgets(sqLiteDatabase);
    }

    /**
     * Writes every collected setting; a map value is one row, so duplicate keys from the XML
     * produce a single row.
     */
    private void saveSettings(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            for (LauncherSetting lp: settingParams.values()) {
                long tmpId = sqLiteDatabase.insert("launcher_setting",
                        null, lp.toContentValues());
                if (tmpId <= 0) {
                    Log.e(getClass().toString(),
                            "saveSettingParam2DB: Insert Param[{0}] to DB error, please check!");
                } else {
                    Log.i(getClass().toString(),
                            "saveSettingParam2DB: Insert Param[{0}] to DB");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Writes the item lists of every folder; a folder id whose list is null is skipped.
     */
    private void saveFolderItems(SQLiteDatabase sqLiteDatabase) {
        Log.i(getClass().toString(), "saveFolderItems2DB: ");
        try {
            sqLiteDatabase.beginTransaction();
            Iterator<Integer> it =  folderItems.keySet().iterator();
            while (it.hasNext()) {
                List<FolderItem> items = folderItems.get(it.next());
                if (items != null) {
                    for (FolderItem fi : items) {
                        long tmpId = sqLiteDatabase
                            .insert("folder_item", null, fi.toContentValues());
                        if (tmpId <= 0) {
                            Log.e(getClass().toString(),
                                "saveFolderItems2DB: Insert {0} to DB error, please check!");
                        }
                    }
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    private void saveShortcuts(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            for (ShortcutInfo shortcut : shortcuts) {
                long tmpId = sqLiteDatabase
                    .insert("shortcut", null, shortcut.toContentValues());
                if (tmpId <= 0) {
                    Log.e(getClass().toString(),
                        "saveShortcuts2DB: Insert {0} to DB error, please check!");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    private void saveFolders(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            for (FolderInfo folder : folders) {
                long tmpId = sqLiteDatabase
                        .insert("folder", null, folder.toContentValues());
                if (tmpId <= 0) {
                    Log.e(getClass().toString(),
                        "saveFolders2DB: Insert {0} to DB error, please check!");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Writes each ScreenItem and, depending on its item type, a row for the object it holds.
     */
    private void saveScreenItems(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            for (ScreenItem si : screenItems) {
                // 先插入screenitem，失败时不再插入相关记录
                long tmpId = sqLiteDatabase.insert("screen_item", null
                        , si.toContentValues(context));
                // When the screen_item row fails, the related widget or folder row is not written,
                // so no row refers to a missing screen item.
                if (tmpId <= 0) {
                    Log.e(getClass().toString(),
                            "saveScreenItems2DB: Insert ScreenItem[{0}] to DB error, please check!");
                    continue;
                }

                // Type 4 items carry a WidgetInfo, which gets its own widget_item row.
                if (4 == si.getItemType()) {
                    WidgetInfo wf = (WidgetInfo)si.getItemInfo();
                    sqLiteDatabase.insert("widget_item", null
                            , wf.toContentValues());
                } else if (3 == si.getItemType() && !folders.contains(si.getItemInfo())) {
                    FolderInfo fi = (FolderInfo)si.getItemInfo();
                    sqLiteDatabase.insert("folder", null, fi.toContentValues());
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    private void saveScreens(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            for (Screen screen : screens) {
                long tmpId = sqLiteDatabase
                        .insert("screen", null, screen.toContentValues());
                if (tmpId <= 0) {
                    Log.e(getClass().toString(),
                            "saveScreens2DB: Insert Screen[{0}] to DB error, please check!");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    private void saveAppDrawerItems(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            for (AppDrawerItem ai : appDrawerItems) {
                long tmpId = sqLiteDatabase
                        .insert("appdrawer_item", null, ai.toContentValues());
                if (tmpId <= 0) {
                    Log.e(getClass().toString(),
                            "saveAppdraweItems2DB: Insert AppDrawerItem[{0}] to DB error, please check");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    private void saveDockItems(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            for (DockItem di : dockItems) {
                long tmpId = sqLiteDatabase
                        .insert("dock_item", null, di.toContentValues());
                if (tmpId <= 0) {
                    Log.e(getClass().toString(),
                            "saveDockItems2DB: Insert DockItem[{0}] to DB error, please check!");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Pro widgets share the widget_item table with the widgets written from saveScreenItems.
     */
    private void saveProWidgets(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            for (ProWidgetInfo pwi : proWidgets) {
                long tmpId = sqLiteDatabase
                        .insert("widget_item", null, pwi.toContentValues());
                if (tmpId <= 0) {
                    Log.e(getClass().toString(),
                            "saveProWidgets2DB: Insert DockItem[{0}] to DB error, please check!");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Turns each param element under global into a LauncherSetting keyed by its key attribute; the
     * setting type defaults to 1 and the category to -1 when the attributes are absent.
     */
    private void parseGlobal(XmlResourceParser parser, AttributeSet childAttrs)
            throws XmlPullParserException, IOException {
        final int currentDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > currentDepth) {
            final String name = parser.getName();
            // Attributes are obtained for every event, including text and end tags, and recycled
            // at the end of each pass, so no TypedArray outlives its iteration.
            TypedArray a = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);
            if (type == XmlPullParser.START_TAG && a != null) {
                if ("param".equals(name)) {
                    // param=settings
                    String key = a.getString(0);
                    int type_ = a.getInt(1, 1);
                    int category = a.getInt(3, -1);
                    String value = a.getString(2);
                    LauncherSetting lp = new LauncherSetting(key, type_, category, value);
                    settingParams.put(key, lp);
                }
            }
            a.recycle();

        }
    }

    /**
     * Fills the dock from fake and app children, capped by a limit read from the dock element
     * itself (default 0, which admits no items).
     */
    private void parseDock(XmlResourceParser parser, AttributeSet childAttrs)
            throws XmlPullParserException, IOException {
        TypedArray a = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);
        final int defMaxNum = a.getInt(17, 0);
        a.recycle();

        final int currentDepth = parser.getDepth();
        int type;
        dockItems.clear();
        while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > currentDepth) {
            final String name = parser.getName();
            TypedArray a2 = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);
            // Skips non-start events and every start tag once the cap is reached; with a cap of 4,
            // a fifth app or fake child is ignored.
            if (type != XmlPullParser.START_TAG || a2 == null || dockItems.size() >= defMaxNum) {
                // 如果item的总量超过了maxNum，则不再添加item，直接跳过
                a2.recycle();
                continue;
            }

            if (TAG_FAKE.equals(name)) {
                // fake
                final int id = IdGenerator.nextId(context);
                final int fakeInfoId = a2.getInteger(21, -1);
                // Position is the count before adding, so dock items are numbered 0, 1, 2... in
                // XML order.
                final int position = dockItems.size();
                FakeAppInfo fakeAppInfo = ActionManager.getFakeAppInfo(fakeInfoId);
                DockItem di = new DockItem(id, fakeAppInfo, position);
                dockItems.add(di);
            } else if (TAG_APP.equals(name)) {
                // An id is drawn even when the component then turns out not to be an installed
                // launcher app and nothing is added.
                final int id = IdGenerator.nextId(context);
                // app
                String pkg = a2.getString(4);
                String className = a2.getString(6);
                ComponentName cn = new ComponentName(pkg, className);
                // Only components with app type 1 in appInfos match; an uninstalled app is
                // silently left out of the dock.
                AppInfo appItem = findLauncherApp(cn);
                if (appItem != null) {
                    final int position = dockItems.size();
                    DockItem di = new DockItem(id, appItem, position);
                    dockItems.add(di);
                }
            }
            a2.recycle();
        }
    }

    /**
     * Stores the workspace grid size as settings of type 1, using the workspace attributes or,
     * when absent, the def_screen_row and def_screen_col resources, then parses each screen child.
     */
    private void parseWorkspace(XmlResourceParser parser, AttributeSet childAttrs)
            throws XmlPullParserException, IOException {
        TypedArray a = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);
        final int defScreenRow = context.getResources().getInteger(R.integer.def_screen_row);
        final int defScreenCol = context.getResources().getInteger(R.integer.def_screen_col);
        final int screenRow = a.getInt(7, defScreenRow);
        final int screenCol = a.getInt(8, defScreenCol);
        LauncherSetting spr = new LauncherSetting("screen_row", 1, screenRow);
        LauncherSetting spc = new LauncherSetting("screen_col", 1, screenCol);
        settingParams.put("screen_row", spr);
        settingParams.put("screen_col", spc);

        final int currentDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > currentDepth) {
            final String name = parser.getName();

            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            if (TAG_SCREEN.equals(name)) {
                parseScreen(parser, childAttrs);
            }
        }
        a.recycle();
    }

    /**
     * Creates a Screen whose index is the number of screens parsed before it (0 for the first),
     * then dispatches its children with that screen's id.
     */
    private void parseScreen(XmlResourceParser parser, AttributeSet childAttrs)
            throws XmlPullParserException, IOException {
        TypedArray a = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);
        boolean loadDB = a.getBoolean(15, false);
        final int type = a.getInt(16, 0);
        a.recycle();
        final int screenId = IdGenerator.nextId(context);
        final int index = screens.size();
        Screen currentScreen =  new Screen(screenId, index, type);
        currentScreen.setLoadDB(loadDB);
        screens.add(currentScreen);

        final int currentDepth = parser.getDepth();
        int outerType;
        while ((outerType = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > currentDepth) {

            if (outerType != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            if (TAG_APP.equals(name)) {
                // Only parseApp receives the index, because its positions come from
                // ComponentSorter's per-screen sort rather than from the element.
                parseApp(parser, childAttrs, screenId, index);
            } else if (TAG_APP_WIDGET.equals(name)) {
                parseAppWidget(parser, childAttrs, screenId);
            } else if (TAG_AUTO_APP.equals(name)) {
                parseAutoApp(parser, childAttrs, screenId);
            } else if ("app_group".equals(name)) {
                parseAppGroup(parser, childAttrs, screenId);
            }
            else if(TAG_FOLDER.equals(name))
            {
             // The unplaced-app set is computed at this point in the XML, so only items from
             // earlier elements and an already parsed dock count as placed.
             collectUnplacedApps(parser,childAttrs,screenId);
            }
        }
    }


    /**
     * 收集既不在屏幕上也不在dock中的应用的key
     */
    private void collectUnplacedApps(XmlResourceParser parser, AttributeSet childAttributes, int screenId) {

        // Gathers the keys of every app that is neither in screenItems nor in dockItems and sends
        // them to the category loader.
        TypedArray typedArray = context.obtainStyledAttributes(childAttributes, LauncherStyleables.Styleable.launcher);
        List<AppInfo> totalApps = AppUtils.loadAllApps(context);
        ArrayList<String> allApps = new ArrayList<>();
        HashMap<Object, Void> allApps1 = new HashMap<>();
        for(ScreenItem item:screenItems)
        {
            allApps1.put(item.getKey(), null);
        }
        for(DockItem item:dockItems)
        {
            allApps1.put(item.getKey(), null);
        }
        // The map doubles as a seen-set, so each key is sent once; e.g. all apps A, B, C with A in
        // the dock gives allApps [B, C].
        for(AppInfo appInfo:totalApps)
        {
            if(!allApps1.containsKey(appInfo.getKey()))
            {
                allApps1.put(appInfo.getKey(), null);
                allApps.add(appInfo.getKey());
            }
        }
        // The category server sorts them into folders on this screen. A second importer takes the
        // reply, so only the folders it makes are stored into the database (once its creation has
        // finished).
        FavoritesDbImporter categoryImporter = new FavoritesDbImporter(context);
        // addAppInfo rebuilds both the component and the package keys in the second importer's
        // map, which buildFolders uses to resolve the keys in the reply.
        for (AppInfo appInfo : appInfos) {
            categoryImporter.addAppInfo(appInfo);
        }
        // The inner listener is bound to categoryImporter, so buildFolders and saveAll act on that
        // importer's lists, not on this one's.
        LoadListener listener = categoryImporter.new LoadListener();
        // The screen id is passed along; buildFolders uses it as the screen id of each folder's
        // ScreenItem.
        listener.screenIndex = screenId;
        listener.database = database;
        CategoryLoader.setCallback(listener);
        CategoryLoader.loadCategories(allApps);
        typedArray.recycle();
    }


    /**
     * 读取屏幕上的ProWidget
     */
    private void parseAppWidget(XmlResourceParser parser, AttributeSet childAttributes, int screenId) {
        // Places one ProWidget on the screen, using two ids: one for the ScreenItem and one for
        // the widget, linked through setScreenItemId.
        TypedArray typedArray = context.obtainStyledAttributes(childAttributes, LauncherStyleables.Styleable.launcher);

        final int id = IdGenerator.nextId(context);
        // Cell defaults to (0, 0) and span to 1x1 when the attributes are missing.
        final int cellX = typedArray.getInt(9, 0);
        final int cellY = typedArray.getInt(10, 0);
        final int spanX = typedArray.getInt(11, 1);
        final int spanY = typedArray.getInt(12, 1);

        String pkg = typedArray.getString(4);
        // The value default selects the launcher's own package.
        if (pkg.equals("default")) pkg = "com.ralsadex.hawk.launcherpro";

        String className = typedArray.getString(6);

        final int proWidgetType = typedArray.getInt(19, 1);
        ComponentName cn = new ComponentName(pkg, className);
        final int widgetId = IdGenerator.nextId(context);
        ProWidgetInfo wi = new ProWidgetInfo(widgetId, cn);
        wi.spanX = spanX;
        wi.spanY = spanY;
        wi.widgetType = proWidgetType;
        wi.setScreenItemId(id);
        proWidgets.add(wi);
        ScreenItem si = new ScreenItem(id, screenId, wi);
        si.setPosition(cellX, cellY);
        si.setSpan(spanX, spanY);
        screenItems.add(si);
        typedArray.recycle();
    }

    /**
     * 按配置的key查找第一个已安装的应用放到屏幕上，找不到时放置对应的FakeInfo
     */
    private void parseAutoApp(XmlResourceParser parser, AttributeSet childAttrs, int screenId) {

        // 先尝试查找包名，如果没有找到，则使用FakeInfo
        TypedArray a = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);

        final int id = IdGenerator.nextId(context);
        final int fakeInfoId = a.getInteger(21, -1);
        final int cellX = a.getInt(9, 0);
        final int cellY = a.getInt(10, 0);

        final int packagesArrId = a.getResourceId(5, 0);
        String[] packagesKeyArr = new String[0];
        // A missing array attribute gives 0 and leaves the key list empty, which leads straight to
        // the fake entry.
        if (packagesArrId > 0) {
            packagesKeyArr = context.getResources().getStringArray(packagesArrId);
        }
        AppInfo fi = null;
        // Keys are tried in array order against appInfoByKey, which accepts either a component
        // string or a package name; with keys [x, y], where x is absent and y is installed, y is
        // placed.
        for (String key : packagesKeyArr) {
            fi = getAppByKey(key);
            if (fi != null) {
                break;
            }
        }

        ScreenItem si;
        if (fi != null) {
            si = new ScreenItem(id, screenId, fi);
            si.setPosition(cellX, cellY);
            si.setSpan(1, 1);
        } else {
            FakeAppInfo fii = ActionManager.getFakeAppInfo(fakeInfoId);
            // Stops with an assertion failure carrying the fake id when no fake entry exists for
            // it.
            Assert.assertNotNull("fakeInfoId=" + fakeInfoId, fii);
            si = new ScreenItem(id, screenId, fii);
            si.setPosition(cellX, cellY);
            si.setSpan(1, 1);
        }
        screenItems.add(si);
        a.recycle();
    }

    /**
     * Places at most one app at the group's cell: the first app child that resolves to an
     * installed launcher app wins.
     */
    private void parseAppGroup(XmlResourceParser parser, AttributeSet childAttrs, int screenId)
            throws XmlPullParserException, IOException {
        TypedArray a = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);

        final int cellX = a.getInt(9, 0);
        final int cellY = a.getInt(10, 0);

        a.recycle();

        AppInfo fi = null;
        final int currentDepth = parser.getDepth();
        int outerType;
        while ((outerType = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > currentDepth) {

            final String name = parser.getName();

            if (outerType != XmlPullParser.START_TAG) {
                continue;
            }

            // Once an app is found, later app children are still read past but not looked up.
            if (fi == null && TAG_APP.equals(name)) {
                final TypedArray appAttrs = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);
                String pkg = appAttrs.getString(4);
                String className = appAttrs.getString(6);
                ComponentName cn = new ComponentName(pkg, className);
                fi = findLauncherApp(cn);
                appAttrs.recycle();
            }
        }
        // When no child resolves, nothing is placed and no id is drawn.
        if (fi != null) {
            final int id = IdGenerator.nextId(context);
            ScreenItem shic = new ScreenItem(id, screenId, fi);
            shic.setPosition(cellX, cellY);
            shic.setSpan(1, 1);
            screenItems.add(shic);
        }
    }

    /**
     * Looks up by the full component string, the same key form that addAppInfo stores.
     */
    private AppInfo getAppByComponent(ComponentName cmp) {
        if (cmp != null) {
            return appInfoByKey.get(cmp.toString());
        }
        return null;
    }

    /**
     * Linear scan limited to app type 1; the first match is returned, or null when no entry
     * matches.
     */
    private AppInfo findLauncherApp(ComponentName cn) {
        for (AppInfo li : appInfos) {
            if (li.getAppType() == 1 && li.getComponentName().equals(cn)) {
                return li;
            }
        }
        return null;
    }

    /**
     * Positions come from ComponentSorter's sort for this screen index, not from the element's
     * attributes; sorted components that are not installed are skipped, and a null sort list
     * places nothing.
     */
    private void parseApp(XmlResourceParser parser, AttributeSet childAttrs, int screenId, int index) {
        // obtain from Sort Config first
        TypedArray a = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);

        List<ComponentSort> componentSorts = ComponentSorter.getInstance().getScreenSorts(resolveInfos, index);
        if (componentSorts != null) {
            for (ComponentSort componentSort : componentSorts) {
                AppInfo fi = getAppByComponent(componentSort.getComponentName());
                if (fi != null) {
                    final int id = IdGenerator.nextId(context);
                    ScreenItem shic = new ScreenItem(id, screenId, fi);
                    shic.setPosition(componentSort.getCellX(), componentSort.getCellY());
                    shic.setSpan(1, 1);
                    screenItems.add(shic);
                }
            }
            a.recycle();

            return;
        }
        a.recycle();
    }

    /**
     * Null apps are ignored. For com.x/.A then com.x/.B, both component keys are stored and the
     * package key com.x maps to A. A repeated component adds a second list entry and replaces the
     * map entry.
     */
    public void addAppInfo(AppInfo appInfo) {
        if (appInfo != null) {
            appInfos.add(appInfo);
            appInfoByKey.put(appInfo.getComponentName().toString(), appInfo);
            String key = appInfo.getComponentName().getPackageName();
            if (!appInfoByKey.containsKey(key)) {
                appInfoByKey.put(key, appInfo);
            }
        }
    }

    /**
     * Accepts either a component string or a package name, as stored by addAppInfo.
     */
    public AppInfo getAppByKey(String key) {
        return key == null ? null
                : appInfoByKey.get(key);
    }

    /**
     * Stores the drawer grid size as settings of type 2, then lists every app of type 1 in the
     * chosen sort order.
     */
    private void parseAppDrawer(XmlResourceParser parser, AttributeSet childAttrs)
            throws XmlPullParserException, IOException {
        TypedArray a = context.obtainStyledAttributes(childAttrs, LauncherStyleables.Styleable.launcher);
        final int defAppRow = context.getResources().getInteger(R.integer.def_appdrawer_row);
        final int defAppCol = context.getResources().getInteger(R.integer.def_appdrawer_col);
        final int appRow = a.getInt(7, defAppRow);
        final int appCol = a.getInt(8, defAppCol);
        LauncherSetting apr = new LauncherSetting("appdrawer_row", 2, appRow);
        LauncherSetting apc = new LauncherSetting("appdrawer_col", 2, appCol);
        settingParams.put("appdrawer_row", apr);
        settingParams.put("appdrawer_col", apc);

        final int sortBy = a.getInt(18, 0);
        final int sortOrder = a.getInt(20, 0);

        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo li : appInfos) {
            if (li.getAppType() == 1) {
                apps.add(li);
            }
        }
        // 开始排序
        ListUtils.sortApps(apps, sortBy, sortOrder);

        // Clearing makes a repeated appdrawer element replace the list instead of appending to it.
        appDrawerItems.clear();
        for (int i = 0; i < apps.size(); i++) {
            AppInfo fi = apps.get(i);
            // item id
            final int id = IdGenerator.nextId(context);
            AppDrawerItem tmpId = new AppDrawerItem(id, fi);
            // Positions follow the sorted order, 0 for the first app.
            tmpId.setPosition(i);
            appDrawerItems.add(tmpId);
        }
        a.recycle();
    }

    /**
     * This class passes in the category and package name included and returned when the data is loaded successfully.
     * Different category corresponding to the different folder，This class is used to create the appropriate folder in the desktop
     */
    class LoadListener implements CategoryLoader.LoadCallback {
        /**
         * Holds the screen id given by collectUnplacedApps.
         */
        int screenIndex;

        /**
         * The database saveAll writes into on success, copied from the launching importer.
         */
        SQLiteDatabase database;

        @Override
        public void onSuccess2() {
            Log.d("FolderLoader", "loadListener : onSuccess: ");
            // Success and failure both build folders from whatever packagesByCategory holds at
            // that moment. Cancel builds nothing. Only success stores them and reloads the views.
            buildFolders(CategoryLoader.packagesByCategory);
            saveAll(database);
            // refreshAll is posted to the main thread, where Android view updates must happen; it
            // is skipped when no LauncherActivity is registered.
            ThreadUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    LauncherActivity launcherActivity = LauncherApplication.getInstance().getLauncherActivity();
                    if (launcherActivity != null) {
                        launcherActivity.refreshAll();
                    }
                }
            });
        }

        @Override
        public void onFailed2() {
            Log.d("FolderLoader", "loadListener : onFailed: ");
            // Folders built here stay in this importer's lists only; nothing is written or
            // refreshed.
            buildFolders(CategoryLoader.packagesByCategory);
        }

        @Override
        public void onCancel(int cancelledTasks) {
            Log.d("FolderLoader", "loadListener : cancel: ");
        }

        /**
         * 为成功获加载的数据填充相应的文件夹,具体流程是：
         * 1新建FolderInfo的对象
         * 2为该FolderInfo填充数据
         * 3将文件夹放置到屏幕上
         */
        private void buildFolders(HashMap<CategoryLoader.Category, ArrayList<String>> packages) {
            // Lays out folders in a grid four columns wide: the i-th placed folder goes to cell (i
            // % 4, i / 4), so i = 5 gives (1, 1).
            int x, y;
            Iterator iter = packages.entrySet().iterator();
            int i = 0;
            int cellY = screenIndex;
            // Placement order is the map's iteration order, which HashMap does not tie to the
            // Category declaration order.
            while (iter.hasNext()) {
                final int id = IdGenerator.nextId(context);
                x = i % 4;
                y = i / 4;
                ArrayList<FolderItem> fiis = new ArrayList<FolderItem>();
                Map.Entry entry = (Map.Entry)iter.next();
                CategoryLoader.Category key = (CategoryLoader.Category)entry.getKey();

                //FolderInfo.index的顺序与Category的声明顺序一致
                FolderInfo fi = new FolderInfo(id, key.ordinal());
                Log.d("FolderLoader", "loadListener : setFolderData: key=" + key.toString());
                Log.d("FolderLoader", "loadListener : setFolderData: key,index=" + key.ordinal());
                // The folder id also serves as its ScreenItem id.
                ScreenItem shic = new ScreenItem(id, cellY, fi);
                // Every category gets a FolderInfo here, including those with fewer than two
                // packages that get no items and no screen cell.
                folders.add(fi);
                ArrayList<String> vals = (ArrayList<String>)entry.getValue();
                if (vals.size() > 1) {
                    //注意：只有包含多于一项的category才会放置到屏幕上并使i加一，
                    //这样位置不会因为被跳过的category而留空。
                    for (String iii : vals) {
                        AppInfo ai = appInfoByKey.get(iii);
                        // Each item refers to its folder by the folder id; the package key is
                        // resolved through appInfoByKey.
                        fiis.add(new FolderItem(-1, id, appInfoByKey.get(iii), 0));
                    }
                    folderItems.put(id, fiis);
                    shic.setPosition(x, y);
                    shic.setSpan(1, 1);
                    screenItems.add(shic);
                    i++;
                }
            }


        }
    }

}
