/*
 * Lets the user either follow automatic location for news or pick a country from a fetched list.
 * The auto-location switch and the chosen country are static, so every instance and the static
 * getters share them, and both are persisted in the system-setting preference file. Toggling the
 * switch or tapping a country saves the change, marks the news configuration as changed and calls
 * refreshSwitch, which shows the list only in manual mode and updates both labels. CountryListTask
 * fetches the countries and swaps the saved country for the matching fresh entry.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.AListView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView.RefreshMode;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter.AbstractItemView;
import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans.NewsCountry;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic.CacheMode;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsBaseView;

import java.util.List;

public class SettingListCountryView extends AListView<NewsCountry, CountryBeans> {

    /**
     * Null until getCountry loads it from preferences, defaulting to true; after that it is only
     * flipped, so the stored value is read once.
     */
    private static Boolean isAutoLocation;
    /**
     * Shared by all instances and the getters; ListItem highlights the row whose countryCode
     * matches it.
     */
    private static NewsCountry mChoosenCountry;
    private View mLocationLayout;
    private TextView mChoosenCountryTv, mDetailTitleDesc;
    private ImageView mCheckImg;
    private ObjectSharedPreference mObjectShare = new ObjectSharedPreference(getContext(),
            "sharedpreferences_name_system_setting");
    private int colorTitle, colorDesc, colorChoosen;

    @Override
    protected int inflateContentView() {
        return R.layout.layout_news_country_setting;
    }

    protected SettingListCountryView(Context context, View locationLayout, TextView detailTitleDesc,
            TextView choosenCountryTv) {
        super(context);
        mLocationLayout = locationLayout;
        mDetailTitleDesc = detailTitleDesc;
        mChoosenCountryTv = choosenCountryTv;
        mLocationLayout.setVisibility(View.VISIBLE);
        mCheckImg = (ImageView) mLocationLayout.findViewById(R.id.iv_check);
        colorTitle = getContext().getResources().getColor(R.color.text_write);
        colorDesc = getContext().getResources().getColor(R.color.text_write54);
        colorChoosen = getContext().getResources().getColor(R.color.line_blue);
        // Must run before refreshSwitch and the click listener, which unbox isAutoLocation and
        // would throw on null.
        if (isAutoLocation == null)
            getCountry(getContext());
        mCheckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips and persists the switch; list visibility and labels then follow through
                // refreshSwitch.
                if (!isAutoLocation) {
                    isAutoLocation = true;
                    mObjectShare.save("share_key_news_country_switch", isAutoLocation);
                } else {
                    isAutoLocation = false;
                    mObjectShare.save("share_key_news_country_switch", isAutoLocation);
                }
                // 每次进行切换，则进行一次新闻刷新，并重置。
                NewsBaseView.resetRefreshInterval();
                NewsBaseView.setNewsConfigChanged(true);
                refreshSwitch();
            }
        });
        refreshSwitch();
    }

    /**
     * Manual mode shows the country list with the closed icon, and auto mode hides it. Both labels
     * get getCountryName, which is the auto-locate text whenever the switch is on, even if a
     * country was saved earlier.
     */
    private void refreshSwitch() {
        ListView listView = (ListView) getRefreshView();
        if (!isAutoLocation) {
            mCheckImg.setImageResource(R.drawable.ic_closed);
            listView.setVisibility(View.VISIBLE);
        } else {
            mCheckImg.setImageResource(R.drawable.ic_open);
            listView.setVisibility(View.GONE);
        }
        mDetailTitleDesc.setText(getCountryName(getContext()));
        mChoosenCountryTv.setText(getCountryName(getContext()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves the tapped country and redraws the rows so the highlight moves to it, then resets
        // the news refresh interval and flags the news configuration as changed.
        mChoosenCountry = getAdapterItems().get(position);
        AnalysisSDK.onSRCEvent("settingcountry", null);
        mObjectShare.save("share_key_news_country_chooen", mChoosenCountry);
        getAdapter().notifyDataSetChanged();
        refreshSwitch();
        NewsBaseView.resetRefreshInterval();
        NewsBaseView.setNewsConfigChanged(true);
    }

    @Override
    public void requestData(RefreshMode mode) {
        // The mode argument is ignored; each request reloads the full list.
        new CountryListTask(RefreshMode.reset).execute();
    }

    class CountryListTask extends
            APagingView<NewsCountry, CountryBeans, ListView>.PagingTask<Void, Void, CountryBeans> {

        public CountryListTask(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected List<NewsCountry> parseResult(CountryBeans result) {
            // Unlike the category list, a null result or null data gives null rather than an empty
            // list.
            List<NewsCountry> data = null;
            if (result != null && result.getData() != null)
                data = result.getData();
            return data;
        }

        @Override
        protected CountryBeans workInBackground(RefreshMode mode, String previousPage,
                String nextPage, Void... p) throws TaskException {
            CountryBeans categoryBeans = LScreenSDK.newInstance(CacheMode.cachePriority, null)
                    .getCountrys();
            return categoryBeans;
        }

        @Override
        protected void onSuccess(CountryBeans countryBeans) {
            super.onSuccess(countryBeans);
            // Matches the saved country against the fresh list by countryCode and saves the fresh
            // object in its place. With no match, the saved choice stays as it is. A null data
            // list or countryCode throws, and the exception is only printed.
            if (countryBeans != null) {
                try {
                    NewsCountry localCountry = (NewsCountry) mObjectShare.get(
                            "share_key_news_country_chooen", NewsCountry.class);
                    if (localCountry != null) {
                        for (NewsCountry country : countryBeans.getData()) {
                            if (country.countryCode.equals(localCountry.countryCode)) {
                                mChoosenCountry = country;
                                mObjectShare.save("share_key_news_country_chooen", mChoosenCountry);
                                refreshSwitch();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected AbstractItemView<NewsCountry> newItemView() {
        return new ListItem();
    }

    class ListItem extends AbstractItemView<NewsCountry> {
        TextView engName, localName;

        @Override
        public int inflateViewId() {
            return R.layout.layout_setting_detail_country;
        }

        @Override
        public void bindingView(View convertView) {
            engName = (TextView) convertView.findViewById(R.id.title);
            localName = (TextView) convertView.findViewById(R.id.desc);
        }

        @Override
        public void bindingData(View convertView, NewsCountry data) {
            engName.setText(data.countryName);
            localName.setText(data.localCountryName);
            try {
                // The chosen row uses the highlight color for both names; other rows use the title
                // color and the dimmer description color.
                if (mChoosenCountry != null && data.countryCode.equals(mChoosenCountry.countryCode)) {
                    engName.setTextColor(colorChoosen);
                    localName.setTextColor(colorChoosen);
                } else {
                    engName.setTextColor(colorTitle);
                    localName.setTextColor(colorDesc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean configFooterAutoLoadView() {
        return false;
    }

    /**
     * Returns the saved country only in manual mode; in auto mode, or with nothing saved, it
     * returns null. Each manual-mode call also reloads mChoosenCountry from preferences, replacing
     * the in-memory choice with the stored one.
     */
    public static NewsCountry getCountry(Context context) {
        NewsCountry choosenCountry = null;
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(context,
                "sharedpreferences_name_system_setting");
        if (isAutoLocation == null) {
            isAutoLocation = (Boolean) objectSharedPreference.get(
                    "share_key_news_country_switch", Boolean.class);
            // A missing switch value means auto-location is on by default.
            isAutoLocation = isAutoLocation == null ? true : isAutoLocation;
        }
        if (!isAutoLocation) {
            mChoosenCountry = (NewsCountry) objectSharedPreference.get(
                    "share_key_news_country_chooen", NewsCountry.class);
            choosenCountry = mChoosenCountry;
        }
        return choosenCountry;
    }

    /**
     * A null from getCountry, meaning auto-location or no saved country, shows the auto-locate
     * string instead.
     */
    public static String getCountryName(Context context) {
        NewsCountry localCountry = getCountry(context);
        return localCountry == null ? context.getResources().getString(R.string.topnews_country_autolocate)
                : localCountry.countryName;
    }
}
