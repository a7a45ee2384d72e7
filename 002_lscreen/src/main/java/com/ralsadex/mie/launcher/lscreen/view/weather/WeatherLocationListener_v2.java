/*
 * Finds the device's position through the platform LocationManager, with a server IP-based lookup
 * as fallback, then resolves the coordinates to a city and reports progress to listeners on the
 * main thread. requestLocation sets mStatus to locationing, schedules a 15-second fallback and a
 * 60-second timeout, and registers for platform updates. The first of a device fix, a fallback
 * result or a disabled provider to reach onStopLocation ends the attempt, since that method acts
 * only while mStatus is not init. Given coordinates it starts CityByLBSTask, whose outcome goes
 * through the internal dispatcher. setInit must run before any other call.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.GetLocationEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WeatherLocationListener_v2 implements IWeatherLocation {

    public static final String TAG = "WeatherLocation";

    private Context mContext;

    LocationManager mLocationManager;

    /**
     * locationing from requestLocation until onStopLocation or the timeout resets it to init; this
     * flag is what lets only the first ending event take effect.
     */
    public Status mStatus = Status.init;
    private List<OnLocationChangedListener> listeners;
    Handler mHandler;
    @Override
    public void setInit(Context context) {
        this.mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
    }

    @Override
    public void requestLocation() {
        // Calls while already locating are ignored, so the timers are not restarted.
        if(mStatus != Status.locationing) {
            Logger.d(TAG, "开始定位权限处理");
            Logger.d(TAG, "开始定位");
            // Removing before posting keeps at most one pending copy of each runnable: the timeout
            // fires 60000 ms and the IP fallback 15000 ms after this call.
            mHandler.removeCallbacks(locationTimeoutRunnable);
            mHandler.postDelayed(locationTimeoutRunnable, LOCATION_TIMEOUT);
            mHandler.removeCallbacks(locationRequestCityQueryRunnable);
            mHandler.postDelayed(locationRequestCityQueryRunnable, GET_LOCATION_DELAYED);

            if(mStatus != Status.locationing) {
                mStatus = Status.locationing;
                // Registration is posted to the main looper; the status check inside skips it if
                // an ending event ran in between, so no updates stay registered after a stop.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatus != Status.locationing) {
                            return;
                        }
                        onLocationChangedListener.onLocationStart();
                        try{
                            // Only the fused provider is used when enabled; otherwise network and
                            // GPS are each registered when enabled, feeding the same listener.
                            // Arguments are a 0 ms minimum interval and a 5000 m minimum distance.
                            // With no provider enabled, only the fallback or the timeout can end
                            // the attempt.
                            if (mLocationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER)) {
                                mLocationManager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, 0, 5 * 1000, mLocationListener);
                                LLog.v("mLocationManager requestLocationUpdates FUSED_PROVIDER");
                            } else {
                                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 5 * 1000, mLocationListener);
                                    LLog.v("mLocationManager requestLocationUpdates NETWORK_PROVIDER");
                                }
                                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5 * 1000, mLocationListener);
                                    LLog.v("mLocationManager requestLocationUpdates GPS_PROVIDER");
                                }
                            }
                        }catch (SecurityException e){
                            Logger.printExc(WeatherLocationListener_v2.class, e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Ends the attempt once; calls while mStatus is init do nothing. locations holds latitude at
     * index 0 and longitude at index 1, and showAdministrativeArea becomes CityByLBSTask's
     * locationCity flag. Clearing getLocationTask only drops the reference: a running IP lookup is
     * not cancelled, but its later result finds mStatus init and is ignored.
     */
    private void onStopLocation(double[] locations, boolean showAdministrativeArea) {
        if (mStatus != Status.init) {
            mStatus = Status.init;
            onLocationChangedListener.onLocationStop();

            if (locations != null) {
                // 获取城市
                onLocationChangedListener.onCityLoadStart();
                String lauguage = InnAndroidUtil.getLocalLauguage(mContext);
                new CityByLBSTask(locations[0], locations[1], lauguage, showAdministrativeArea).execute();
            }
            getLocationTask = null;
            removeLocationUpdateListener();
            mHandler.removeCallbacks(locationRequestCityQueryRunnable);
            mHandler.removeCallbacks(locationTimeoutRunnable);
        }
    }

    @Override
    public void stopLocation() {
        // Passing no coordinates stops without a city lookup; nothing happens if no attempt is
        // running.
        onStopLocation(null, false);
    }

    @Override
    public void addListener(OnLocationChangedListener listener){
        this.listeners.add(listener);
    }

    static final int LOCATION_TIMEOUT = 60 * 1000;

    /**
     * Fires 60 s after requestLocation if nothing ended the attempt: it resets mStatus, emits
     * onTimeout instead of onLocationStop, and removes updates. An IP lookup started at 15 s may
     * still finish, but onStopLocation then does nothing.
     */
    private Runnable locationTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.w(TAG, "定位超时");
            mStatus = Status.init;
            onLocationChangedListener.onTimeout();
            removeLocationUpdateListener();
        }
    };

    /**
     * A SecurityException while removing updates is only logged.
     */
    private void removeLocationUpdateListener(){
        try{
            mLocationManager.removeUpdates(mLocationListener);
        }catch (SecurityException e){
            Logger.printExc(getClass(), e);
        }
    }

    static final int GET_LOCATION_DELAYED = 15 * 1000;
    /**
     * Runs 15 s after requestLocation unless onStopLocation removed it first.
     */
    private Runnable locationRequestCityQueryRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.sysout("开始服务器IP辅助定位");
            new GetLocationTask().execute();
        }
    };

    WorkTask getLocationTask;
    class GetLocationTask extends WorkTask<Void, Void, GetLocationEntity>{

        /**
         * Cancels any earlier lookup still held in getLocationTask, so only the newest one
         * reports.
         */
        public GetLocationTask() {
            if (getLocationTask != null)
                getLocationTask.cancel(true);

            getLocationTask = this;
        }

        @Override
        public GetLocationEntity workInBackground(Void... params) throws TaskException {
            return LScreenSDK.newInstance().getLocationCity();
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            Logger.sysout("根据基本信息获取定位失败: " + exception);
        }

        @Override
        protected void onSuccess(GetLocationEntity getLocationEntity) {
            super.onSuccess(getLocationEntity);
            // Only a response with data ends the attempt, latitude first as onStopLocation expects
            // and with showAdministrativeArea true; without data the platform request and the
            // timeout keep running.
            if (getLocationEntity != null ) {
                if(getLocationEntity.data != null) {
                    Logger.sysout("服务器获取经纬度成功 ： " + getLocationEntity.data.longitude + "  " + getLocationEntity.data.latitude);
                    onStopLocation(new double[]{getLocationEntity.data.latitude, getLocationEntity.data.longitude}, true);
                }
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            getLocationTask = null;
        }
    }

    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each fix ends the attempt with showAdministrativeArea false; fixes arriving before
            // removeUpdates takes effect are ignored by the status check.
            if (location != null) {
                Logger.sysout(String.format("GPS定位成功，latitude = %s, longitude = %s", "" + location.getLatitude(), "" + location.getLongitude()));
                double[] locations = new double[2];
                locations[0] = location.getLatitude();
                locations[1] = location.getLongitude();
                onStopLocation(locations, false);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            // Disabling any provider ends the attempt without a city lookup, even if another
            // registered provider is still enabled.
            onStopLocation(null, false);
        }
    };
    public enum Status{
        locationing,
        init
    }

    /**
     * Internal dispatcher: each callback logs and reposts to the main thread for every listener; a
     * null city is passed on unchanged, only the log is guarded.
     */
    OnLocationChangedListener onLocationChangedListener = new OnLocationChangedListener() {
        @Override
        public void onTimeout() {
            Logger.sysout( "onTimeout()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener listener : listeners) {
                        listener.onTimeout();
                    }
                }
            });

        }

        @Override
        public void onLocationStop() {
            Logger.sysout("onLocationStop()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener listener : listeners) {
                        listener.onLocationStop();
                    }
                }
            });
        }

        @Override
        public void onLocationStart() {
            Logger.sysout( "onLocationStart()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener listener : listeners) {
                        listener.onLocationStart();
                    }
                }
            });
        }

        @Override
        public void onCityLoadSuccess(final SearchCityEntity city) {
            if(city != null)
                Logger.sysout( "onCityLoadSuccess()" + city.EnglishName);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener listener : listeners) {
                        listener.onCityLoadSuccess(city);
                    }
                }
            });
        }

        @Override
        public void onCityLoadStart() {
            Logger.sysout("onCityLoadStart()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener listener : listeners) {
                        listener.onCityLoadStart();
                    }
                }
            });
        }

        @Override
        public void onCityLoadFaild(final int errorCode) {
            Logger.sysout( "onCityLoadFaild()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener listener : listeners) {
                        listener.onCityLoadFaild(errorCode);
                    }
                }
            });
        }
    };

    class CityByLBSTask extends WorkTask<Void, Void, SearchCityEntity> {

        double latitude;
        double longitude;
        String lauguage;
        boolean locationCity;

        public CityByLBSTask(double latitude, double longitude, String lauguage, boolean locationCity) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.lauguage = lauguage;
            this.locationCity = locationCity;
        }

        @Override
        public SearchCityEntity workInBackground(Void... params) throws TaskException {
            // When locationCity is true (the IP path) and Key differs from
            // Details.CanonicalLocationKey, the city is fetched again by the canonical key,
            // keeping the first result if that fetch returns null.
            SearchCityEntity cityEntity = LScreenSDK.newInstance().getCityByLBS(latitude, longitude, lauguage);
            if (locationCity) {
                try {
                    if (cityEntity.Key != null && cityEntity.Details != null && cityEntity.Details.CanonicalLocationKey != null && !cityEntity.Key.equals(cityEntity.Details.CanonicalLocationKey)) {
                        Logger.sysout("根据服务端辅助IP定位, key = " + cityEntity.Details.CanonicalLocationKey + ", city = " + cityEntity.locationCity);
                        SearchCityEntity reloaded = LScreenSDK.newInstance().getCityByLocationKey(cityEntity.Details.CanonicalLocationKey, lauguage);
                        if (reloaded != null) {
                            cityEntity = reloaded;
                        }

                    }
                } catch (Throwable throwable) {
                    // Any throwable in the re-fetch, including one from a null cityEntity, is
                    // logged and the first result kept.
                    Logger.printExc(WeatherLocationListener_v2.class, throwable);
                }
            }
            if (cityEntity != null) {
                // Tags the entity so listeners can tell an IP-based city (true) from a device-fix
                // city (false).
                cityEntity.locationCity = locationCity;
            }
            return cityEntity;
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            Logger.sysout("LocationCityProtocol onFailed   " + exception);
            // A failed lookup is reported as code 2, while a null result in onSuccess gives code
            // 1.
            onLocationChangedListener.onCityLoadFaild(2);
        }

        @Override
        protected void onSuccess(SearchCityEntity entity) {
            super.onSuccess(entity);
            if (entity == null) {
                onLocationChangedListener.onCityLoadFaild(1);
            } else {
                Logger.sysout("定位搜索到城市: " +new Gson().toJson(entity));
                onLocationChangedListener.onCityLoadSuccess(entity);
            }

        }

    }

}
