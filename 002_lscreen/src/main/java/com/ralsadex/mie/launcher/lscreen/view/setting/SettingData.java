/*
 * Keeps the launcher screen's module settings as two SettingBean lists, chosen and unchosen, saved
 * under separate keys in one shared-preferences file. getSelectedList seeds a weather-only default
 * on first use. Both getters drop beans whose name resource cannot be found, and the chosen getter
 * also hides mix music until its remote state is known to be on. initLocal merges a server
 * LaunchInfo into the stored lists: it adds newly opened modules and removes closed ones from both
 * lists. On its first run it also reorders the chosen list by the server sequence, then saves both
 * lists.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.text.TextUtils;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.LaunchInfo;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicLatestBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicRecommentBean;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.view.appcenter.AppCenterView;
import com.ralsadex.mie.launcher.lscreen.view.calendar.CalendarView;
import com.ralsadex.mie.launcher.lscreen.view.ebooks.EBooksView;
import com.ralsadex.mie.launcher.lscreen.view.mixmusic.MixMusicDataAIDLHelper;
import com.ralsadex.mie.launcher.lscreen.view.mixmusic.MixMusicView;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;
import com.ralsadex.mie.launcher.lscreen.view.wallpaper.WallPaperView;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherView;

import java.util.ArrayList;
import java.util.List;

public class SettingData {

    private static final String TAG = SettingData.class.getSimpleName();

    /**
     * Default chosen list when nothing is stored: only weather, which no server flag in initLocal
     * ever adds or removes.
     */
    private static List<SettingBean> init() {
        List<SettingBean> mChosenBeans = new ArrayList<SettingBean>();
        mChosenBeans.add(new SettingBean("ic_weather", "txt_weather",
                WeatherView.class.getName(), false));
        return mChosenBeans;
    }

    public static void initLocal(LaunchInfo launchInfo) {
        // Both checks return before anything is read or written, so a missing payload leaves the
        // stored lists unchanged.
        if (launchInfo == null) {
            return;
        }

        if (launchInfo.data == null) {
            return;
        }
        Logger.e(launchInfo);
        // Called for its side effect: with no stored chosen list it saves the weather default and
        // an empty unchosen list, so the raw read below finds data; its result is discarded.
        getSelectedList();
        // Reads the raw stored list and filters with selected false, so a stored mix music bean
        // survives here while the module is unavailable and is saved back rather than lost.
        List<SettingBean> chosen = checkBeansAvaliable(new ObjectSharedPreference(
                AppConfigure.getAppContext(), "sharedpreferences_name_system_setting")
                .getList("share_key_setting_chosen", SettingBean.class), false);
        List<SettingBean> unChosen = getUnSelectList();

        String className;
        className = AppCenterView.class.getName();
        // Every module block follows one rule. A null flag leaves the lists alone. An open flag
        // appends the module to chosen only if it is in neither list, so a module the user moved
        // to unchosen stays there. A closed flag removes it from both lists.
        if (launchInfo.data.app != null) {
            if (LaunchInfo.Data.isOpen(launchInfo.data.app)) {
                if (containBean(chosen, className)) {

                } else if (containBean(unChosen, className)) {

                } else {
                    chosen.add(new SettingBean("ic_featured_apps", "txt_appcenter",
                            className, false));

                }

            } else {
                removeBean(chosen, className);
                removeBean(unChosen, className);
            }
        }

        className = NewsView.class.getName();
        if (launchInfo.data.news != null) {
            if (LaunchInfo.Data.isOpen(launchInfo.data.news)) {
                if (containBean(chosen, className)) {

                } else if (containBean(unChosen, className)) {

                } else {
                    chosen.add(new SettingBean("ic_top_news", "txt_news", className, true));
                }

            } else {
                removeBean(chosen, className);
                removeBean(unChosen, className);
            }
        }

        className = EBooksView.class.getName();
        if (launchInfo.data.ebook != null) {
            if (LaunchInfo.Data.isOpen(launchInfo.data.ebook)) {
                if (containBean(chosen, className)) {

                } else if (containBean(unChosen, className)) {

                } else {
                    chosen.add(new SettingBean("ic_top_news", "txt_ebook", className, true));
                }

            } else {
                removeBean(chosen, className);
                removeBean(unChosen, className);
            }
        }

        className = MixMusicView.class.getName();
        if (launchInfo.data.mixmusic != null) {
            if (LaunchInfo.Data.isOpen(launchInfo.data.mixmusic)) {
                if (containBean(chosen, className)) {

                } else if (containBean(unChosen, className)) {

                } else {
                    chosen.add(new SettingBean("ic_top_news", "featured_playlists", className, true));
                }

            } else {
                removeBean(chosen, className);
                removeBean(unChosen, className);
            }
        }

        className = CalendarView.class.getName();
        if (launchInfo.data.calendar != null) {
            if (LaunchInfo.Data.isOpen(launchInfo.data.calendar)) {
                if (containBean(chosen, className)) {

                } else if (containBean(unChosen, className)) {

                } else {
                    chosen.add(new SettingBean("ic_selected_calendar", "txt_calendar",
                            CalendarView.class.getName(), false));
                }

            } else {
                removeBean(chosen, className);
                removeBean(unChosen, className);
            }
        }

        className = WallPaperView.class.getName();
        if (launchInfo.data.wallpaper != null) {
            if (LaunchInfo.Data.isOpen(launchInfo.data.wallpaper)) {
                if (containBean(chosen, className)) {

                } else if (containBean(unChosen, className)) {

                } else {
                    chosen.add(new SettingBean("ic_selected_wallpapers", "txt_wallpaper",
                            WallPaperView.class.getName(), true));
                }

            } else {
                removeBean(chosen, className);
                removeBean(unChosen, className);
            }
        }

        // The flag defaults to true and is cleared before the sequence is checked, so the server
        // order is applied at most once, and an empty sequence on that run still uses up the one
        // chance.
        boolean isSortByServer = ActivityHelper.getBooleanShareData("ConfigSortByServe",
                true);

        if (isSortByServer) {
            ActivityHelper.putBooleanShareData("ConfigSortByServe", false);

            List<SettingBean> beans = new ArrayList<SettingBean>();
            // Weather goes first and is skipped if it appears again in the sequence. Only chosen
            // beans named in the sequence are kept, and the others are dropped without moving to
            // unchosen. For example, sequence {news, weather, app} with chosen [weather, app,
            // news, calendar] gives [weather, news, app].
            if (launchInfo.data != null && launchInfo.data.sequence != null &&
                    launchInfo.data.sequence.length > 0) {
                Logger.e(launchInfo.data.sequence);
                SettingBean bean = getSettingByName("weather", chosen);
                if (bean != null) {
                    beans.add(bean);
                }

                for (String s : launchInfo.data.sequence) {
                    if ("weather".equals(s)) {
                        continue;
                    }
                    bean = getSettingByName(s, chosen);
                    if (bean != null) {
                        beans.add(bean);
                    }
                }

                chosen = beans;
            }
        }

        saveSelected(chosen);
        saveUnSelected(unChosen);

    }

    /**
     * Maps the module names used in the server sequence to the view class names stored in each
     * SettingBean.
     */
    private static final String[][] ModuleNameArr = new String[][] {
            {
                    "app",
                    AppCenterView.class.getName()
            },
            {
                    "news",
                    NewsView.class.getName()
            },
            {
                    "wallpaper",
                    WallPaperView.class.getName()
            },
            {
                    "weather",
                    WeatherView.class.getName()
            },
            {
                    "calendar",
                    CalendarView.class.getName()
            },
            {
                    "ebook",
                    EBooksView.class.getName()
            },
            {
                    "mixmusic",
                    MixMusicView.class.getName()
            }
    };

    private static SettingBean getSettingByName(String name, List<SettingBean> chosen) {
        // Looks up the name in ModuleNameArr ignoring case, then returns the first chosen bean
        // with that class. An unknown name leaves classname null, which equalsIgnoreCase never
        // matches, so null is returned.
        if (!TextUtils.isEmpty(name)) {

            String classname = null;

            for (String[] arr : ModuleNameArr) {
                if (name.equalsIgnoreCase(arr[0])) {
                    classname = arr[1];
                    break;
                }
            }

            for (SettingBean bean : chosen) {
                if (bean.className.equalsIgnoreCase(classname)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static void saveSelected(List<SettingBean> mChosenBeans) {
        new ObjectSharedPreference(AppConfigure.getAppContext(), "sharedpreferences_name_system_setting")
                .saveList("share_key_setting_chosen", mChosenBeans);
    }

    public static void saveUnSelected(List<SettingBean> mUnChosenBeans) {
        new ObjectSharedPreference(AppConfigure.getAppContext(), "sharedpreferences_name_system_setting")
                .saveList("share_key_setting_unchosen", mUnChosenBeans);
    }

    public static List<SettingBean> getSelectedList() {
        ObjectSharedPreference osp = new ObjectSharedPreference(
                AppConfigure.getAppContext(), "sharedpreferences_name_system_setting");
        List<SettingBean> list = osp.getList(
                "share_key_setting_chosen", SettingBean.class);

        // A null or empty stored list counts as first use: the default is saved and the unchosen
        // list is reset to empty, discarding any unchosen beans stored before.
        if (list == null || list.size() == 0) {
            list = init();
            osp.saveList("share_key_setting_chosen", list);
            osp.saveList("share_key_setting_unchosen", new ArrayList<SettingBean>());
        }

        // Filtered with selected true, so the mix music bean is hidden while
        // checkMixMusicAvaliable returns false but stays in storage.
        return checkBeansAvaliable(list, true);
    }

    private static List<SettingBean> checkBeansAvaliable(List<SettingBean> beans, boolean selected) {
        if (beans != null) {
            Logger.d(TAG, "checkBeansAvaliable beansize = " + beans.size());
        }
        List<SettingBean> result;
        try {
            result = new ArrayList<SettingBean>();
            for (SettingBean bean : beans) {

                if (selected && MixMusicView.class.getName().equals(bean.className)) {
                    if (!checkMixMusicAvaliable()) {
                        continue;
                    }
                }

                // A bean is kept only if its nameId resolves to a positive string id in the
                // LScreenManager context.
                int id = InnAndroidUtil
                        .getStringId(LScreenManager.getInstance().getContext(), bean.nameId);
                if (id > 0) {
                    result.add(bean);
                }
            }
            Logger.d(TAG, "checkBeansAvaliable resule = " + result.size());
        } catch (Exception e) {
            e.printStackTrace();
            result = beans;
        }
        return result;
    }

    public static List<SettingBean> getUnSelectList() {
        ObjectSharedPreference osp = new ObjectSharedPreference(
                AppConfigure.getAppContext(), "sharedpreferences_name_system_setting");

        List<SettingBean> unSelectlist = osp
                .getList("share_key_setting_unchosen", SettingBean.class);

        List<SettingBean> selectList = getSelectedList();

        if (unSelectlist == null) {
            unSelectlist = new ArrayList<SettingBean>();
        }

        List<SettingBean> unList = new ArrayList<SettingBean>();

        // Skips nulls and anything already chosen, so a module never shows in both lists even if
        // both stored keys hold it.
        for (SettingBean bean : unSelectlist) {
            if (bean != null && !containBean(selectList, bean.className)) {
                unList.add(bean);
            }
        }

        return checkBeansAvaliable(unList, false);
    }

    private static void removeBean(List<SettingBean> list, String className) {
        if (list != null && className != null) {
            // Removes only the first exact match; breaking right after the removal avoids the
            // ConcurrentModificationException the for-each loop would throw on its next step.
            for (SettingBean f : list) {
                if (className.equals(f.className)) {
                    list.remove(f);
                    break;
                }
            }
        }
    }

    private static boolean containBean(List<SettingBean> list, String className) {
        boolean result = false;
        // Exact, case-sensitive match, unlike getSettingByName; false for a null list or name.
        if (list != null && className != null) {
            for (SettingBean f : list) {
                if (className.equals(f.className)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Null means unknown, true means on; the callback never stores false, so the value only goes
     * from null to true and then stays true.
     */
    private static Boolean isMixMusicOn = null;

    // The state is queried asynchronously on first use; until it arrives the module counts as unavailable.
    private static boolean checkMixMusicAvaliable() {
        // Each call while the state is unknown sends another query and returns false at once.
        if (isMixMusicOn == null) {
            LLog.e("MixMusicDataAIDLHelper.getMixIsFunctionOn(null)");
            MixMusicDataAIDLHelper
                    .getMixIsFunctionOn(10, new MixMusicDataAIDLHelper.OnMixMusicDataReciver() {

                        @Override
                        public void recivedMixIsLogined(boolean isLogined) {
                        }

                        @Override
                        public void recivedMixFunction(boolean isFunctionOn) {

                            LLog.e("MixMusicDataAIDLHelper.getMixIsFunctionOn() : " + isFunctionOn);

                            // Only a true report changes the state; a false report leaves the
                            // field null, so the next check queries again.
                            if (isFunctionOn && (isMixMusicOn == null || !isMixMusicOn)){
                                isMixMusicOn = isFunctionOn;
                                if (isMixMusicOn){
                                	Logger.sysout("publish MixFunction : "+ String.valueOf(isMixMusicOn));
                                	 // An empty LaunchInfo is published on the default
                                	 // NotificationCenter so subscribers learn of the change;
                                	 // later getSelectedList calls then include the mix music
                                	 // bean.
                                	 NotificationCenter.defaultCenter().publish(new LaunchInfo());
                                }
                            }

                        }

                        @Override
                        public void recivedMixRecommendBean(MixMusicRecommentBean reommendBeans, boolean islogChanged) {
                        }

						@Override
						public void recivedMixLatestBean(MixMusicLatestBean latestBeans,
								boolean islogChanged) {
							
						}
                    });
        } else if (isMixMusicOn) {
            return true;
        }
        return false;
    }

}
