package com.ralsadex.mie.launcher.lscreen.support.biz;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.CurrentWeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.GetLocationEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.LaunchInfo;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.BaseBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.CategoryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.DailyForecastsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.IMixBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.SearchBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.view.mixmusic.MixMusicDataAIDLHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The left screen's data: each call asks the server at SDK_BASE_URL (or the provider utility the
 * card reads from) through the cache utility that keeps its result.
 */
public class LScreenSDK extends ABizLogic {

    public static String SDK_BASE_URL = "";

    static final String CACHE_PACKAGE = "com.ralsadex.mie.launcher.lscreen.support.cache.";

    static final String WEATHER_PACKAGE = "com.ralsadex.mie.launcher.lscreen.view.weather.";

    static final String MIX_PACKAGE = "com.ralsadex.mie.launcher.lscreen.view.mixmusic.";

    static final String HTTP_INTERRUPT = "supportHttpInterrupt";

    public static LScreenSDK newInstance() {
        return new LScreenSDK(CacheMode.disable, null);
    }

    public static LScreenSDK newInstance(CacheMode cacheMode, HttpOwner owner) {
        return new LScreenSDK(cacheMode, owner);
    }

    private LScreenSDK(CacheMode cacheMode, HttpOwner owner) {
        super(cacheMode, owner);
    }

    @Override
    protected HttpConfig configHttpConfig() {
        HttpConfig config = new HttpConfig();
        config.baseUrl = SDK_BASE_URL;
        return config;
    }

    private Setting newAction(String value, String cacheUtility, String httpUtility) {
        Setting action = getAction(value, value, null);
        if (cacheUtility != null) {
            action.getExtras().put(CACHE_UTILITY, newExtra(CACHE_UTILITY, cacheUtility));
        }
        if (httpUtility != null) {
            action.getExtras().put(HTTP_UTILITY, newExtra(HTTP_UTILITY, httpUtility));
        }
        // in debug (AppSettings.isDebug) the server's reply opens in the JSON editor before it is read
        action.getExtras().put(HTTP_INTERRUPT, newExtra(HTTP_INTERRUPT, "true"));
        return action;
    }

    /**
     * Which cards the server opens, and their order.
     */
    public LaunchInfo getLauncherInfo() throws TaskException {
        return doGet(newAction("launcher/modules", null, null), configBasicParams(new Params()), LaunchInfo.class);
    }

    /**
     * The web search address, with "[%s]" where the query goes.
     */
    public SearchBean getSearchEngineUrl() throws TaskException {
        return doGet(newAction("search/engine", null, null), configBasicParams(new Params()), SearchBean.class);
    }

    public CountryBeans getCountrys() throws TaskException {
        return doGet(newAction("news/countries", CACHE_PACKAGE + "CountryCacheUtility", null),
                configBasicParams(new Params()), CountryBeans.class);
    }

    public CategoryBeans getCategories() throws TaskException {
        return doGet(newAction("news/categories", CACHE_PACKAGE + "CategoryCacheUtility", null),
                configBasicParams(new Params()), CategoryBeans.class);
    }

    /**
     * Sends the chosen news categories; slots holding 0 are unused and left out.
     */
    public BaseBean postCategories(int[] categoryIds) throws TaskException {
        StringBuilder ids = new StringBuilder();
        for (int id : categoryIds) {
            if (id != 0) {
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
        }
        Params params = new Params();
        params.addParameter("categoryIds", ids.toString());
        return doPost(newAction("news/categories", null, null), configBasicParams(params), BaseBean.class, null);
    }

    /**
     * count news items older ("up") or newer ("down") than newsid; newsid 0 gives the latest.
     */
    public NewsBeans getNews(long newsid, String direction, int count, String country) throws TaskException {
        Params params = new Params();
        params.addParameter("newsid", String.valueOf(newsid));
        params.addParameter("direction", direction);
        params.addParameter("count", String.valueOf(count));
        if (country != null) {
            params.addParameter("country", country);
        }
        return doGet(newAction("news", CACHE_PACKAGE + "NewsCacheUtility", null), configBasicParams(params),
                NewsBeans.class);
    }

    public AppCenterBeans getApps(int offset, int count) throws TaskException {
        return doGet(newAction("apps", CACHE_PACKAGE + "AppCenterCacheUtility", null),
                configBasicParams(pageParams(offset, count)), AppCenterBeans.class);
    }

    public WallpaperBeans getWallpaper(int offset) throws TaskException {
        return doGet(newAction("wallpapers", CACHE_PACKAGE + "WallpaperCacheUtility", null),
                configBasicParams(pageParams(offset, AppSettings.DEFAULT_PAGE_COUNT)), WallpaperBeans.class);
    }

    public EBooksBeans getEBooks(int offset) throws TaskException {
        return doGet(newAction("ebooks", CACHE_PACKAGE + "EBookCacheUtility", null),
                configBasicParams(pageParams(offset, AppSettings.DEFAULT_PAGE_COUNT)), EBooksBeans.class);
    }

    /**
     * Mix playlists of the given type, from the music app (MixHttpUtility) through MixCacheUtility.
     */
    public IMixBeans getMixBeans(MixMusicDataAIDLHelper.Type type, int offset) throws TaskException {
        Params params = pageParams(offset, AppSettings.DEFAULT_PAGE_COUNT);
        params.addParameter("type", type.name());
        return doGet(newAction("mixmusic", MIX_PACKAGE + "MixCacheUtility", MIX_PACKAGE + "MixHttpUtility"), params,
                IMixBeans.class);
    }

    private static Params pageParams(int offset, int count) {
        Params params = new Params();
        params.addParameter("offset", String.valueOf(offset));
        params.addParameter("count", String.valueOf(count));
        return params;
    }

    /**
     * Where the server places this device, from the request's basic parameters.
     */
    public GetLocationEntity getLocationCity() throws TaskException {
        return doGet(newAction("location", null, null), configBasicParams(new Params()), GetLocationEntity.class);
    }

    public SearchCityEntity getCityByLBS(double latitude, double longitude, String language) throws TaskException {
        Params params = new Params();
        params.addParameter("q", latitude + "," + longitude);
        params.addParameter("language", language);
        return doGet(newAction("weather/cities/geoposition", null, null), params, SearchCityEntity.class);
    }

    public SearchCityEntity getCityByLocationKey(String locationKey, String language) throws TaskException {
        return doGet(newAction("weather/city", null, null), weatherParams(locationKey, language),
                SearchCityEntity.class);
    }

    public List<SearchCityEntity> searchCicyByKey(String query, String language) throws TaskException {
        Params params = new Params();
        params.addParameter("q", query);
        params.addParameter("language", language);
        SearchCityEntity[] cities = doGet(newAction("weather/cities/search", null, null), params,
                SearchCityEntity[].class);
        return cities == null ? null : new ArrayList<SearchCityEntity>(Arrays.asList(cities));
    }

    /**
     * From the weather app's provider when AppSettings.weatherFromWMD, else from the server.
     */
    public CurrentWeatherForecastsEntity[] getCurrentWeather(String locationKey, String language) throws TaskException {
        return doGet(newAction("weather/current", null,
                AppSettings.weatherFromWMD ? WEATHER_PACKAGE + "CurrentWeatherHttpUtility" : null),
                weatherParams(locationKey, language), CurrentWeatherForecastsEntity[].class);
    }

    public DailyForecastsBean getFutureWeather(String locationKey, String language) throws TaskException {
        return doGet(newAction("weather/daily", null,
                AppSettings.weatherFromWMD ? WEATHER_PACKAGE + "DailyForecastsHttpUtility" : null),
                weatherParams(locationKey, language), DailyForecastsBean.class);
    }

    private static Params weatherParams(String locationKey, String language) {
        Params params = new Params();
        params.addParameter("locationKey", locationKey);
        params.addParameter("language", language);
        return params;
    }
}
