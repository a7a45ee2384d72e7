/*
 * Looks up a city from a content provider on the device instead of using positioning, and reports
 * the outcome to registered listeners on the main thread. setInit must run first, because it
 * creates the handler and the listener list that addListener and every callback use.
 * requestLocation starts at most one GetLocationCityTask at a time. Its background step reads
 * every row of the provider's city table and picks one, then onSuccess or onFailure hands the city
 * or an integer error code to the internal dispatcher. stopLocation does nothing here.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WMDWeatherLocation implements IWeatherLocation {

    private static final String TAG = "WMDWeatherLocation";
    private Context mContext;
    Handler mHandler;
    private List<OnLocationChangedListener> listeners;



    /**
     * Internal dispatcher: each callback logs, then posts to the main-looper handler and loops
     * over listeners there, so listeners are called on the main thread whichever thread raised the
     * event.
     */
    OnLocationChangedListener onLocationChangedListener = new OnLocationChangedListener() {
        @Override
        public void onTimeout() {
            Logger.d(TAG, "onTimeout()");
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
            Logger.d(TAG, "onLocationStop()");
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
            Logger.d(TAG, "onLocationStart()");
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
            Logger.d(TAG, "onCityLoadSuccess()");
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
            Logger.d(TAG, "onCityLoadStart()");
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
            Logger.d(TAG, "onCityLoadFaild()");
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

    /**
     * Must precede addListener and requestLocation, since listeners and mHandler stay null until
     * it runs; calling it again replaces the list and drops listeners added earlier.
     */
    @Override
    public void setInit(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
    }

    @Override
    public void addListener(OnLocationChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void requestLocation() {

        // 查询WMD provider
        Logger.sysout("WMD ContentProvider，查询数据");
        // The task's constructor stores itself in getLocationCityTask and onFinished clears it, so
        // a call while a lookup is running starts nothing new.
        if (getLocationCityTask == null)
            new GetLocationCityTask().execute();

    }

    @Override
    public void stopLocation() {

    }

    GetLocationCityTask getLocationCityTask;
    /**
     * 取wmd的ContentPrivider
     */
    class GetLocationCityTask extends WorkTask<Void, Void, SearchCityEntity> {

        public GetLocationCityTask() {
            getLocationCityTask = this;
        }

        @Override
        public SearchCityEntity workInBackground(Void... params) throws TaskException {
            Cursor cursor = null;
            try {
                // When a second settings entry exists and is anything but "1", the lookup stops
                // with code "4" before querying; a null or shorter array lets the query go ahead.
                String[] settings = CurrentWeatherHttpUtility.getTemperatureUnit(mContext);
                if (settings != null && settings.length >= 2 && !"1".equals(settings[1])) { // 若WMD的功能列表中，非实际的有ContentPrivider的版本，
                    throw new TaskException("4", "没有WMD的ContentProvider");
                }
                List<SearchCityEntity> searchCityEntities = new ArrayList<>();
                Uri uri = Uri.parse("content://com.tct.provider.weatherinfo/city");
                // A null cursor is not reported here; the finally block below turns it into
                // TaskException code "4".
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if(cursor != null){
                    String[] columnNames = cursor.getColumnNames();
                    Logger.sysout(new Gson().toJson(columnNames));
                    while (cursor.moveToNext()) {
                        SearchCityEntity cityEntity = new SearchCityEntity();
                        String locationKey = cursor.getString(cursor.getColumnIndex("locationKey"));
                        String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
                        String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        // Defaults to "0"; any throwable while reading this column, for example
                        // when the provider lacks it, keeps the default so the row still loads.
                        String isautolocate = "0";
                        try {
                            isautolocate = cursor.getString(cursor.getColumnIndex("isautolocate"));
                        } catch (Throwable e){
                            e.printStackTrace();
                        }
                        Logger.sysout("locationKey = "+locationKey+", isautolocate = "+
                                "" + isautolocate+", cityName = "+cityName+", updateTime = "+updateTime+", state = "+state);
                        // The same cityName fills both name fields, and fromWdmWeather marks the
                        // entity as coming from this provider.
                        cityEntity.EnglishName = cityName;
                        cityEntity.LocalizedName = cityName;
                        cityEntity.Key = locationKey;
                        cityEntity.isautolocate = isautolocate;
                        cityEntity.fromWdmWeather = true;
                        searchCityEntities.add(cityEntity);
                    }
                    Logger.sysout("WMD ContentProvider 查询到城市 " + searchCityEntities.size() + " 个");

                    // The broadcast asking the provider's app to locate is sent only when the
                    // table is empty and an activity is available; this request itself still ends
                    // with a null result.
                    if (LScreenManager.getInstance() != null && LScreenManager.getInstance().getActivity() != null && searchCityEntities.size() == 0) {
                        //要求通知WMD去定位一下
                        Logger.sysout("没有查询到城市，发布一个广播让Weather去定位");
                        Intent mIntent = new Intent("com.tct.weather.START_AUTO_LOCATION_TASK_ACTION");
                        LScreenManager.getInstance().getActivity().sendBroadcast(mIntent);
                    }
                }
                if (searchCityEntities.size() <= 0)
                    return null;

                SearchCityEntity firstEntity = null;
                SearchCityEntity autoLocateEntity = null;
                // Picks the last row whose isautolocate is "1", otherwise the first row. Example:
                // rows A("0"), B("1"), C("1") give C; rows A("0"), B("0") give A.
                for (SearchCityEntity entity : searchCityEntities) {
                    if (firstEntity == null) {
                        firstEntity = entity;
                    }
                    if (!TextUtils.isEmpty(entity.isautolocate) && "1".equals(entity.isautolocate))
                        autoLocateEntity = entity;
                }
                SearchCityEntity resultEntity;
                if (autoLocateEntity != null)
                    resultEntity = autoLocateEntity;
                else
                    resultEntity = firstEntity;

                Logger.sysout(new Gson().toJson(resultEntity));

                return resultEntity;
            } catch (Throwable throwable) {
                Logger.printExc(WMDWeatherLocation.class, throwable);
            } finally {
                // Runs on every exit: a cursor is closed. Without one (settings check failed,
                // query returned null or threw), it throws TaskException code "4", which overrides
                // any return value or logged exception.
                if (cursor != null)
                    cursor.close();
                else {
                    throw new TaskException("4", "没有WMD的ContentProvider");
                }
            }
            return null;
        }

        @Override
        protected void onSuccess(SearchCityEntity cityEntity) {
            super.onSuccess(cityEntity);
            // A null result, such as from an empty city table, is reported as failure code 1.
            if (cityEntity == null) {
            	onLocationChangedListener.onCityLoadFaild(1);
            } else {
            	onLocationChangedListener.onCityLoadSuccess(cityEntity);
                Logger.sysout("WMD ContentProvider 获取city成功 : " + cityEntity);

            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // The code string is parsed into the int passed to listeners, so "4" becomes
            // onCityLoadFaild(4); an empty code sends no listener event and is only logged.
            if (!TextUtils.isEmpty(exception.getCode())) {
                onLocationChangedListener.onCityLoadFaild(Integer.parseInt(exception.getCode()));
            }
            Logger.printExc(WMDWeatherLocation.class, exception);
            Logger.sysout("WMD ContentProvider 获取city失败 : " + exception);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Clearing the field lets the next requestLocation start a new task.
            getLocationCityTask = null;
        }
    }
}
