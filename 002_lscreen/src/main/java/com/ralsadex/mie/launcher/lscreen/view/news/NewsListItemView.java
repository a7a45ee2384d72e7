/*
 * Item view for one news entry. bindingView looks up the child views. bindingData sets the top
 * padding by position, fills in the title, excerpt, source and publish time, loads the image
 * unless the no-image setting is on while wifi is off, and dims the title of read items.
 * launchDetail opens an entry's URL in a browser, falls back to a pop-up window if that throws,
 * and reports a click event.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingSystemView;
import com.ralsadex.mie.launcher.lscreen.widgets.RetainImageItemView;

import java.text.DateFormat;

public class NewsListItemView extends RetainImageItemView<NewsBean> {

    /**
     * Filled by bindingView, which must run before bindingData and displayImages.
     */
    ImageView icon, sourcebyyahoo;
    TextView title, time, source, content;

    /**
     * Last bound bean; displayImages reads its image URL.
     */
    NewsBean data;

    public NewsListItemView(boolean isMain) {
        super(isMain);
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_news_item;
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void bindingView(View convertView) {
        icon = (ImageView) convertView.findViewById(R.id.news_icon);
        sourcebyyahoo = (ImageView) convertView.findViewById(R.id.news_source_by_yahoo);
        title = (TextView) convertView.findViewById(R.id.news_title_txt);
        content = (TextView) convertView.findViewById(R.id.news_content);
        source = (TextView) convertView.findViewById(R.id.news_source);
        time = (TextView) convertView.findViewById(R.id.news_time);
    }

    @Override
    public void bindingData(View convertView, NewsBean data) {
        try {
            // Row 0 gets 12 dp of top padding and other rows the padding_normal dimension; this
            // happens before the manager check, so padding is set even when binding stops early.
            if (getPosition() == 0)
                convertView.setPaddingRelative(convertView.getPaddingStart(),
                        Utils.dip2px(convertView.getContext(), 12), convertView.getPaddingEnd(), convertView.getPaddingBottom());
            else
                convertView.setPaddingRelative(convertView.getPaddingStart(),
                        convertView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal), convertView.getPaddingEnd(), convertView.getPaddingBottom());
            // Without a manager instance the method returns here, leaving the texts, image and
            // colors from any earlier binding.
            if (LScreenManager.getInstance() == null) {
                return;
            }
            this.data = data;
            title.setText(data.getTitle());
            content.setText(data.getExcerpt());
            // A source equal to one fixed name, ignoring case, shows a logo image instead of the
            // source text.
            if (data.getSource() != null && "yahoo".equalsIgnoreCase(data.getSource())) {
                sourcebyyahoo.setVisibility(View.VISIBLE);
                source.setVisibility(View.GONE);
            } else {
                source.setText(data.getSource());
                sourcebyyahoo.setVisibility(View.GONE);
                source.setVisibility(View.VISIBLE);
            }
            // images are skipped when the no-image setting is on and wifi is off
            boolean skipImages = SettingSystemView.getSystemNewsNoImageFlag()
                    && !InnAndroidUtil.isWifiConnected(LScreenManager.getInstance().getContext());
            if (!skipImages) {
                displayImages();
            }
            time.setText(parstTime(data.getPublishTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the title color differs between the two branches, with a lower alpha for read
        // items; the other three colors are the same.
        if (data.isHaveRead()) {
            title.setTextColor(Color.parseColor("#B8ffffff"));
            content.setTextColor(Color.parseColor("#b5ffffff"));
            source.setTextColor(Color.parseColor("#8affffff"));
            time.setTextColor(Color.parseColor("#8affffff"));
        } else {
            title.setTextColor(Color.parseColor("#ffffffff"));
            content.setTextColor(Color.parseColor("#b5ffffff"));
            source.setTextColor(Color.parseColor("#8affffff"));
            time.setTextColor(Color.parseColor("#8affffff"));
        }

    }

    @Override
    public int retainCount() {
        // Count passed to the image-retaining base class, equal to NewsBaseView.NEWS_SIZE.
        return 3;
    }

    @Override
    public void displayImages() {
        // The placeholder follows the stream flag, like the card's empty view.
        int defaultImageResId = AppSettings.isTCLStream ? R.drawable.ic_default_app_tcl
                : R.drawable.ic_default_app;
        displayImage(icon, data.getImgUrl(), defaultImageResId, getPosition());
    }

    /**
     * Formats epoch milliseconds with the system date format and the system time format, joined by
     * one space; it needs a live LScreenManager instance.
     */
    public static String parstTime(long p) {
        DateFormat mDateFormat = TimeUtils.getSystemDateFormat(LScreenManager
                .getInstance().getContext());
        DateFormat mTimeFormat = TimeUtils.getSystemTimeFormat(LScreenManager
                .getInstance().getContext());
        String time = mDateFormat.format(Long.valueOf(p)) + " "
                + mTimeFormat.format(Long.valueOf(p));
        return time;
    }

    public static void launchDetail(Context context, View anchorView, NewsBean data) {
        String url = data.getUrl();
        // A null or empty URL does nothing and reports no event.
        if (!TextUtils.isEmpty(url)) {
            try {
                IntentUtil.openUrlByBrower(url, context);
            } catch (Exception e) {
                e.printStackTrace();
                // If opening the browser throws, the URL is shown in a pop-up anchored to the
                // given view instead.
                new NewsPopupWindow(url, context).show(anchorView);
            }
            // The click event is reported whether the browser or the pop-up was used.
            AnalysisSDK.onCRCEvent("news", null, data.getId() + "",null,  data.getSupplierId() + "", data.getCategory());
        }
    }
}
