/*
 * Weather card on the launcher screen, which builds its view, picks a location source and decides
 * when weather data may refresh. getContentView inflates the layout and inserts a search field
 * built in code. initViews wires the WeatherContainer, shows the last city, chooses the location
 * source, triggers a first refresh and registers a receiver for external refresh broadcasts.
 * onRefresh is throttled by canRefresh against lastRefreshTime, which setRefreshFinished records.
 * It then either requests a location, behind permission actions, or refreshes the current city.
 * AppSettings.weatherFromWMD switches between handing off to an external weather app and the
 * built-in strategy, and a load failure of type 4 switches to the built-in one.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.support.action.IAction;
import com.ralsadex.mie.launcher.lscreen.support.action.PermissionSnackBarAction;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.widgets.LocationImageView;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;

public class WeatherView extends AbstractScreenView {
    public static final String TAG = "Weather";
    
    /**
     * Time of the last completed refresh, set by setRefreshFinished and compared in canRefresh.
     * onResume sets it to 0 so the interval check passes.
     */
    private long lastRefreshTime;    
    private ImageView imgLocation;
    private TextView txtWeatherCity;
    /**
     * Active location source. resetLocation replaces it only when its kind no longer matches
     * AppSettings.weatherFromWMD.
     */
    public IWeatherLocation mLocation; 
    private WeatherContainer weatherContainer;
    
    /**
     * Static, so it is shared across instances. The search button sets it true before handing off
     * to the external app, and onRefresh sets it false when requesting a location in that mode.
     * While it is true, canRefresh skips the time check and onResume forces a refresh.
     */
    public static boolean toWDMWeather = false;

    /**
     * Time of the last location request allowed by canLocation. At 0, the next request is allowed
     * at once.
     */
    private long requestLocationTime = 0;
    
    /**
     * Action of the broadcast that mWeatherReciver is registered for.
     */
    private static final String ACTION_WIDGHT_WEATHER_BROADCAST = "com.tct.weather.MIE_SYNC";
    
    public WeatherView(LScreenContainer page) {
        super(page);
        
        Logger.sysout("New WeatherView");
    }

    @Override
    protected View getContentView() {
        // The layout is inflated with no parent; the search field is then added into its wrapper
        // at -1 by -1, which is MATCH_PARENT in both directions.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_weather_v2, null);
        EditText edit = new EditText(InnAndroidUtil.getActivityContext(getContext()));
        edit.setId(R.id.weather_search_edit);
        FrameLayout layout = (FrameLayout) content.findViewById(R.id.weather_search_edit_wapper);
        layout.addView(edit, -1, -1);
        initEditText(edit);
        return content;
    }
    
    /**
     * Styles the search field: rounded background, search icon on the left, city hint, single
     * line, a search action on the keyboard and 18dp text.
     */
    private void initEditText(EditText edit){
        edit.setBackground(getContext().getResources().getDrawable(R.drawable.edit_blue_round));
        edit.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_search),null, null, null);
        edit.setHint(getContext().getText(R.string.txt_city));
        edit.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.padding_small), 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.padding_left_right), 0);
        edit.setTextColor(getContext().getResources().getColor(R.color.text_write));
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setSingleLine();
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);    
    }
    
    /**
     * weatherContainer must be assigned before resetLocation, which registers it as a location
     * listener, and before onRefresh, which reads it.
     */
    protected void initViews(View view) {
        imgLocation = (ImageView) view.findViewById(R.id.imgLocation);
        txtWeatherCity = (TextView) view.findViewById(R.id.weather_city);
        view.findViewById(R.id.laySearchToggle).setOnClickListener(this);
        // getUI is cast directly, so the root UI of this screen must be a WeatherContainer.
        weatherContainer = (WeatherContainer) getUI();
        weatherContainer.viewInit(this);

        SearchCityEntity city = weatherContainer.getLastShowCity();
        if(city != null) {
            txtWeatherCity.setText(city.getDisplayName());
        }
        resetLocation();
        
        Logger.d("Weather", "initViews-WeatherView");

        // The first refresh runs here only when LScreenManager already exists; otherwise the view
        // waits for a later onRefresh call.
        if(LScreenManager.getInstance() != null) {
            onRefresh();
        }
        registerWeatherReceiver();
    }
    
    /**
     * Static, so across all WeatherView instances only the first built-in refresh lets the
     * permission actions request permissions.
     */
    private static boolean isFirstRefreshRequestPermission = true;
    
    /**
     * A new source is created only when none exists or the current one is the wrong kind, so
     * repeated calls keep the same object and its listeners. A new source gets both this view's
     * listener and the container.
     */
    private void resetLocation() {
        if(AppSettings.weatherFromWMD) {
            if(mLocation == null || mLocation instanceof WMDWeatherLocation == false) {
                mLocation = new WMDWeatherLocation();
                mLocation.setInit(getContext());
                mLocation.addListener(mLocationChangeListener);
                mLocation.addListener(weatherContainer);
            }
        } else {
            if(mLocation == null || mLocation instanceof WeatherLocationListener_v2 == false) {
                mLocation = new WeatherLocationListener_v2();
                mLocation.setInit(getContext());
                mLocation.addListener(mLocationChangeListener);
                mLocation.addListener(weatherContainer);
            }
        }
    }

    /**
     * Dispatches by view id. The location icon requests a fix, and the search toggle either hands
     * off to the external app or opens and closes the search panel. Tapping a search result loads
     * that city.
     */
    public void onClick(View v) {
        if(v.getId() == R.id.imgLocation) {

            mLocation.requestLocation();

        } else if(v.getId() == R.id.laySearchToggle){

            if(AppSettings.weatherFromWMD) {
                //when using WMD Weather

                try {
                    // The flag is set before the launch so onResume refreshes on return. The
                    // current city's Key, when known, is passed so the app can open that city.
                    toWDMWeather = true;
                    if(weatherContainer != null && weatherContainer.mCity != null) {
                        launchWMDWeather(weatherContainer.mCity.Key);
                    } else {
                        launchWMDWeather(null);
                    }
                } catch (Throwable ex) {
                    Logger.printExc(WeatherView.class, ex);
                }
            } else {
                // In built-in mode, closing the panel also stops any location lookup that opening
                // it started.
                if(weatherContainer.isSearchLayoutOpened()) {
                    weatherContainer.closeSearchLayout();
                    mLocation.stopLocation();
                } else {
                    // Opening the panel is wrapped in an IAction built with a chain of
                    // PermissionSnackBarAction, fine location first and then coarse. Its doAction
                    // stops any running lookup before requesting a new fix.
                    new IAction(getContext(),
                            new PermissionSnackBarAction(getContext(), getUI(),
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    new PermissionSnackBarAction(getContext(), getUI(),
                                            Manifest.permission.ACCESS_COARSE_LOCATION))) {

                        public void doAction() {
                            weatherContainer.openSearchLayout();
                            mLocation.stopLocation();
                            mLocation.requestLocation();
                            AnalysisSDK.onCRCEvent("weatherBtn", null, null, null);
                        }
                    }.run();
                }
            }
        } else if(v.getId() == R.id.weather_search_result_city 
                || v.getId() == R.id.weather_search_result_text) {
            
            // Result rows carry their SearchCityEntity as the view tag; a row without one is
            // ignored.
            SearchCityEntity city = (SearchCityEntity)v.getTag();
            if(city != null) {
                mLocation.stopLocation();
                weatherContainer.closeSearchLayout();
                weatherContainer.showCityLoadingView();
                weatherContainer.onCityRefresh(city);
                txtWeatherCity.setText(city.getDisplayName());
                AnalysisSDK.onCRCEvent("weatherCityBtn", null, null, null);
            }
        } 
    }

    /**
     * Does nothing when canRefresh refuses. In external-app mode, or when the container has no
     * data yet, it requests a location; otherwise it only refreshes the current city.
     */
    public void onRefresh() {
        if(canRefresh()) {
            if(weatherContainer != null) {

                if(AppSettings.weatherFromWMD || weatherContainer.isNoneDate()) {
                    Logger.d(TAG, "程序初始化，木有缓存数据");

                    // In external-app mode the || short-circuits, so canLocation is not called and
                    // requestLocationTime stays unchanged.
                    if(AppSettings.weatherFromWMD || canLocation()) {
                        if(AppSettings.weatherFromWMD) {
                            toWDMWeather = false;
                            mLocation.requestLocation();

                        } else {
                            final PermissionSnackBarAction runCoarseSanck = new PermissionSnackBarAction(getContext(), null,
                                    Manifest.permission.ACCESS_COARSE_LOCATION);
                            final PermissionSnackBarAction runFineSanck = new PermissionSnackBarAction(getContext(), null,
                                    Manifest.permission.ACCESS_FINE_LOCATION, runCoarseSanck);

                            // The first refresh lets both permission actions request permissions.
                            // Every later one sets isNeedRequestPermission false so no request is
                            // made again.
                            if(isFirstRefreshRequestPermission) {
                                runCoarseSanck.isNeedRequestPermission = true;
                                runFineSanck.isNeedRequestPermission = true;

                                isFirstRefreshRequestPermission = false;

                            } else {
                                runCoarseSanck.isNeedRequestPermission = false;
                                runFineSanck.isNeedRequestPermission = false;
                            }

                            new IAction(getContext(), runFineSanck) {
                                @Override
                                public void doAction() {
                                    mLocation.requestLocation();
                                }
                            }.run();
                        }
                    }

                } else {
                    weatherContainer.onCityRefresh();
                }
            }
        } else {
            Logger.d(TAG, "WeatherView onRefresh调用频繁，不刷新");
        }
    }
    
    /**
     * Allowed only when network access is permitted, or no manager exists yet, and enough time has
     * passed since lastRefreshTime. That is DEFAULT_SCREEN_REFRESH_INTERVAL normally and 15 s in
     * external-app mode. toWDMWeather overrides only the time check, not the network one. For
     * example, in external mode with the last refresh 10 s ago, the result is false unless
     * toWDMWeather is true.
     */
    private boolean canRefresh() {
        boolean can = LScreenManager.getInstance() == null
                || LScreenManager.getInstance().isCanAccessNetwork();
        if(can) {
            // Math.abs makes a lastRefreshTime in the future, such as after the clock is set back,
            // count as elapsed distance rather than a negative gap.
            can = Math.abs(System.currentTimeMillis() - lastRefreshTime) >= AppSettings.DEFAULT_SCREEN_REFRESH_INTERVAL;
            if(AppSettings.weatherFromWMD) {
                can = Math.abs(System.currentTimeMillis() - lastRefreshTime) >= 15 * 1000;//15 sec
            }
            can = can || toWDMWeather;
        }
        return can;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Zeroing lastRefreshTime makes the time check pass. onRefresh then clears toWDMWeather
        // when it requests a location.
        if(AppSettings.weatherFromWMD && toWDMWeather) {
            Logger.sysout("从Weather App回来，刷新数据");

            lastRefreshTime = 0;
            onRefresh();
        }
    }

    /**
     * Allows one location request per 30 s and records the time only when allowing it, so refused
     * calls do not extend the wait. Calls at 0 s, 20 s and 35 s return true, false and true.
     */
    private boolean canLocation() {
        boolean can = Math.abs(System.currentTimeMillis() - requestLocationTime) >= 30 * 1000;//30 sec
        if(can) {
            requestLocationTime = System.currentTimeMillis();
        }
        return can;
    }

    /**
     * Callbacks from the location source. Only timeout, city loaded and load failure do work; the
     * start and stop callbacks are empty.
     */
    OnLocationChangedListener mLocationChangeListener = new OnLocationChangedListener() {
            public void onLocationStart() {
            }
            public void onLocationStop() {
            }
            public void onTimeout() {
                // On timeout the location icon stops animating and a failure toast is shown.
                stopLocationAnim(imgLocation);
                ToastHelper.showToast(getContext(), R.string.txt_location_failure);
            }
            
            public void onCityLoadStart() {
            }
            
            public void onCityLoadSuccess(SearchCityEntity cityCode) {
                if(cityCode != null) {
                    // While the search panel is open the header city text is left unchanged, so a
                    // located city does not overwrite it mid-search.
                    if(!weatherContainer.isSearchLayoutOpened()) {
                        txtWeatherCity.setText(cityCode.getDisplayName());
                    }
                }
            }
            public void onCityLoadFaild(int failureType) {
                // 4: WMD Weather is missing or too old
                if(failureType == 4) {
                    Logger.sysout("没有安装WMD Weather，或者版本太低，使用自己的天气策略拉取天气");

                    requestLocationTime = 0;//保证能立即定位

                    // Clearing the flag before resetLocation makes it swap in
                    // WeatherLocationListener_v2. onRefresh then takes the built-in path, and
                    // canLocation passes because requestLocationTime is 0.
                    AppSettings.weatherFromWMD = false;
                    resetLocation();

                    onRefresh();
                }
            }
        };
    
    /**
     * Stops any running lookup, releases the container and unregisters the broadcast receiver.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mLocation != null) {
            mLocation.stopLocation();
        }
        weatherContainer.destory();

        unRegisterReciver();
        
        Logger.sysout("Destory WeatherView");
    }
    
    /**
     * Records completion time, which starts the throttle window that canRefresh checks.
     */
    public void setRefreshFinished() {
        lastRefreshTime = System.currentTimeMillis();
    }
    
    /**
     * Only a LocationImageView is animated; any other view is just logged.
     */
    public void startLocationAnim(View v) {
        Logger.d(TAG, "startLocationAnim view [id= " + v.getId() + "]");
        if(v instanceof LocationImageView) {
            LocationImageView img = (LocationImageView)v;
            img.startAnim();
        }
    }
    
    public void stopLocationAnim(View v) {
        Logger.d(TAG, "stopLocationAnim view"+"[id" + " = " + v.getId() + "]");
        if(v instanceof LocationImageView) {
            LocationImageView img = (LocationImageView)v;
            img.stopAnim();
        }
    }

    /**
     * If the search panel is open when the screen is hidden, the soft keyboard is dismissed; any
     * exception is ignored.
     */
    @Override
    public void onHideScreen() {
        super.onHideScreen();
        try{
            if(weatherContainer.isSearchLayoutOpened()){
                weatherContainer.hideSoftInputWindow();
            }
        }catch(Exception e){
        }
    }
    
    /**
     * Skips registration when the stored auto-location preference is false, when the view is
     * already destroyed, or when reading the preference throws. A missing preference (null) counts
     * as enabled, and registration errors are ignored.
     */
    private void registerWeatherReceiver() {
        try{
            //设备天气自动定位，需要有开关
            Boolean isAutoLocation = (Boolean) new ObjectSharedPreference(getContext()).get(
                    "share_key_weather_is_auto_location", Boolean.class);
            if( isAutoLocation != null && isAutoLocation == false){
                return;
            }
            if(isDestoryed){
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        try{
            IntentFilter filter = new IntentFilter(ACTION_WIDGHT_WEATHER_BROADCAST);
            getContext().registerReceiver(mWeatherReciver, filter);
        }catch(Exception e){
        }
    }

    /**
     * In external-app mode the broadcast goes through onRefresh and its throttle. Otherwise the
     * container's refresh time is reset and the current city refreshed directly, without
     * canRefresh.
     */
    BroadcastReceiver mWeatherReciver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Logger.sysout("收到来自Weather Widget的刷新广播");

            try {
                String action = intent.getAction(); 
                LLog.v("WeatherReciver  :  " + action);
                if(action.equals(ACTION_WIDGHT_WEATHER_BROADCAST)){
                    Logger.d(TAG, "收到来自Weather Widget的刷新广播");

                    if(AppSettings.weatherFromWMD) {
                        onRefresh();
                    } else {
                        weatherContainer.resetRefreshTime();
                        weatherContainer.onCityRefresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException; the
     * catch absorbs it, which covers the case where registration was skipped.
     */
    public void unRegisterReciver() {
        try{
            getContext().unregisterReceiver(mWeatherReciver);
        }catch(Exception e){}
    }
    
    /**
     * Starts the external weather app's main activity from the manager's activity, passing cityKey
     * as the newCityKey extra only when non-empty. Nothing happens when there is no manager or
     * activity.
     */
    public static void launchWMDWeather(String cityKey) {
        if(LScreenManager.getInstance() != null
                && LScreenManager.getInstance().getActivity() != null) {
            Logger.sysout("启动WeatherAPP, cityKey = " + cityKey);

            Activity activity = LScreenManager.getInstance().getActivity();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK with CLEAR_TASK starts the app in a fresh task, clearing any activities
            // already in it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            ComponentName cn = new ComponentName("com.tct.weather", "com.tct.weather.MainActivity");
            intent.setComponent(cn);
            if(!TextUtils.isEmpty(cityKey)) {
                intent.putExtra("newCityKey", cityKey);
            }
            activity.startActivity(intent);
        }
    }
}
