/*
 * Shows the news categories as a checkable list and keeps at most three checked. The selection
 * lives in the isSelected flags of the fetched CategoryBeans. CategoryListTask loads the list and
 * pre-checks the ids already saved. Each tap flips a flag, updates both summary labels and starts
 * a PostCategoryIdsTask, which waits, saves the bean to the system-setting preferences, reads the
 * ids back and posts them. The static helpers read those same preference entries, so callers can
 * get the chosen ids, names and update state without this view.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.text.TextUtils;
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
import com.ralsadex.mie.launcher.lscreen.protocol.entity.NewCategoryEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.NewCategoryEntity.NewCategory;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter.AbstractItemView;
import com.ralsadex.mie.launcher.lscreen.support.bean.BaseBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.CategoryBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic.CacheMode;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsBaseView;

import java.util.ArrayList;
import java.util.List;

public class SettingListCategoryView extends AListView<NewCategory, CategoryBeans> {
    /**
     * Last bean delivered by CategoryListTask; its data list is the one parseResult returns to the
     * list, and onItemClick counts and PostCategoryIdsTask saves selections from it. Null until a
     * load succeeds.
     */
    CategoryBeans mCategoryBeans;
    private static final int MAX_CATEGORY_NUM = 3;
    /**
     * Most recently created upload task; each new PostCategoryIdsTask cancels it before taking its
     * place.
     */
    PostCategoryIdsTask postCategoryIdsTask;
    /**
     * True once three categories are checked, which makes bindingData dim the unchecked rows. Any
     * deselect resets it to false, while parseResult only ever sets it.
     */
    boolean isFullUnchecked = false;
    ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(getContext(),
            "sharedpreferences_name_system_setting");

    protected SettingListCategoryView(Context context, TextView warmTv, TextView choosenRefrence, TextView choosenRefrenceInn) {
        super(context);
        mChoosenRefrence = choosenRefrence;
        mChoosenRefrenceInn = choosenRefrenceInn;
        // Starts the inner label with the outer label's current text so both show the same
        // summary.
        mChoosenRefrenceInn.setText(mChoosenRefrence.getText().toString());

    }

    @Override
    protected void layoutInit(Context context, View contentView) {
        super.layoutInit(context, contentView);
    }

    TextView mChoosenRefrence, mChoosenRefrenceInn;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays 0 on the deselect path, so isFullUnchecked below becomes false after any deselect.
        int isCheckedCount = 0;
        if (getAdapterItems().get(position).isSelected) {
            getAdapterItems().get(position).isSelected = false;
            // Creating the task cancels any upload still pending, so only the newest selection is
            // meant to be saved and posted.
            new PostCategoryIdsTask().execute();
            // Built at once from the in-memory beans, before the task has saved them.
            String choosenRefrence = getChoosenCategoryStr(mCategoryBeans);
            mChoosenRefrence.setText(choosenRefrence);
            mChoosenRefrenceInn.setText(choosenRefrence);
        } else {
            // Counts checked rows, capped at MAX_CATEGORY_NUM: two checked gives 2 and the tap
            // goes on, three gives 3 and the tap is ignored with nothing changed.
            for (int i = 0; i < mCategoryBeans.data.size(); i++) {
                if (mCategoryBeans.data.get(i).isSelected && isCheckedCount < MAX_CATEGORY_NUM) {
                    isCheckedCount++;
                }
            }
            if (isCheckedCount >= MAX_CATEGORY_NUM) {
                return;
            }
            getAdapterItems().get(position).isSelected = true;
            new PostCategoryIdsTask().executeOnSerialExecutor();
            String choosenRefrence = getChoosenCategoryStr(mCategoryBeans);
            mChoosenRefrence.setText(choosenRefrence);
            mChoosenRefrenceInn.setText(choosenRefrence);
            isCheckedCount++;
        }
        // Example: two checked, tap a third, the count reaches 3, the flag turns true and
        // unchecked rows are redrawn dimmed.
        isFullUnchecked = isCheckedCount == MAX_CATEGORY_NUM;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected AbstractItemView<NewCategory> newItemView() {
        return new SettingItemView();
    }

    class SettingItemView extends AbstractItemView<NewCategory> {
        TextView mTitle;

        ImageView mImage;

        @Override
        public int inflateViewId() {
            return R.layout.layout_setting_detail_reference;
        }

        @Override
        public void bindingView(View convertView) {
            mTitle = (TextView) convertView.findViewById(R.id.title);
            mImage = (ImageView) convertView.findViewById(R.id.imageView);
        }

        @Override
        public void bindingData(View convertView, NewCategory data) {
            mTitle.setText(getCategoryName(getContext(), data));
            if (data.isSelected) {
                mImage.setImageResource(R.drawable.btn_check_on);
            } else {
                mImage.setImageResource(R.drawable.btn_check_off);
            }

            // Dims unchecked rows only while the cap is reached, since onItemClick ignores taps on
            // them until one is cleared.
            if (isFullUnchecked && !data.isSelected) {
                mTitle.setTextColor(getContext().getResources().getColor(R.color.text_write54));
            } else {
                mTitle.setTextColor(getContext().getResources().getColor(R.color.text_write));
            }
        }
    }

    /**
     * Prefers the localized name from the news_categorys array, indexed by categoryId minus one,
     * so id "4" reads entry 3. A non-numeric id or an index outside the array throws, the
     * exception is dropped, and the server's categoryName is returned.
     */
    private static String getCategoryName(Context context, NewCategory itemData) {
        String categoryName = itemData.categoryName;
        try {
            String[] localCategoryNameArray = context.getResources().getStringArray(
                    R.array.news_categorys);
            categoryName = localCategoryNameArray[Integer.parseInt(itemData.categoryId) - 1];
        } catch (Exception e) {
        }
        return categoryName;
    }

    @Override
    public void requestData(RefreshMode mode) {
        // The mode argument is ignored; every request reloads the whole list in reset mode.
        new CategoryListTask(RefreshMode.reset).execute();
    }

    class CategoryListTask extends
            APagingView<NewCategoryEntity.NewCategory, CategoryBeans, ListView>.PagingTask<Void, Void, CategoryBeans> {

        public CategoryListTask(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected List<NewCategoryEntity.NewCategory> parseResult(CategoryBeans result) {
            List<NewCategoryEntity.NewCategory> data = null;
            if (result != null && result.data != null) {
                int isCheckedCount = 0;
                // Always three saved ids, with 0 in unused slots: saved ids 5 and 9 give [5, 9,
                // 0].
                int[] categoryIds = getChoosenCategoryIds(getContext());
                List<NewCategoryEntity.NewCategory> categories = result.data;
                // Marks the first category whose id string matches each saved id; a 0 slot matches
                // only a category whose id is "0".
                for (int isSelectedId = 0; isSelectedId < categoryIds.length; isSelectedId++) {
                    String categoryId = categoryIds[isSelectedId] + "";
                    for (NewCategoryEntity.NewCategory newCategory : categories) {
                        if (categoryId.equals(newCategory.categoryId)) {
                            newCategory.isSelected = true;
                            isCheckedCount++;
                            break;
                        }
                    }
                }
                // Only sets the flag when three saved ids matched; it is never cleared here.
                if (isCheckedCount == MAX_CATEGORY_NUM) {
                    isFullUnchecked = true;
                }
                // A null result skips this, keeps the previous bean and shows an empty list.
                mCategoryBeans = result;
                data = result.data;
            } else
                data = new ArrayList<NewCategory>();
            return data;
        }

        @Override
        protected CategoryBeans workInBackground(RefreshMode mode, String previousPage,
                String nextPage, Void... p) throws TaskException {
            CategoryBeans categoryBeans = LScreenSDK.newInstance(CacheMode.cachePriority, null)
                    .getCategories();
            return categoryBeans;
        }
    }

    class PostCategoryIdsTask extends
            WorkTask<Void, Void, BaseBean> {

        /**
         * Cancels the pending upload; the sleep and the isCancelled check in workInBackground let
         * a cancelled task stop before saving or posting.
         */
        public PostCategoryIdsTask() {
            if (postCategoryIdsTask != null)
                postCategoryIdsTask.cancel(true);
            postCategoryIdsTask = this;
        }

        @Override
        public BaseBean workInBackground(Void... arg0) throws TaskException {
            BaseBean result = null;
            try {
                // Delay so a run of quick taps can end in a single save and post; if the sleep is
                // interrupted, the task returns null without saving.
                Thread.sleep(1500);
            } catch (Exception e) {
                return result;
            }
            if (!isCancelled()) {
                // Must come first: getChoosenCategoryIds reads the ids back from this entry, not
                // from mCategoryBeans.
                objectSharedPreference.save("share_key_news_tag_choose_list", mCategoryBeans);
                int[] categoryIds = getChoosenCategoryIds(getContext());
                AnalysisSDK.onSRCEvent(categoryIds);
                result = LScreenSDK.newInstance().postCategories(categoryIds);
            }
            return result;
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            objectSharedPreference.save("share_key_news_tag_update_state", false);
            LLog.e("PostCategoryIdsTask onFailure : " + exception);
        }

        @Override
        protected void onSuccess(BaseBean result) {
            super.onSuccess(result);
            if (result != null) {
                // Only status "0" counts as success: it records the update, resets the news
                // refresh interval and makes an open news view reload with caching disabled. Any
                // other status records failure, and a null result leaves the stored state
                // unchanged.
                if (!TextUtils.isEmpty(result.status) && "0".equals(result.status)) {
                    objectSharedPreference.save("share_key_news_tag_update_state", true);
                    NewsBaseView.resetRefreshInterval();
                    NewsBaseView.setNewsConfigChanged(true);
                    if(NewsBaseView.mInstance!=null){
                        NewsBaseView.mInstance.requestData(CacheMode.disable);
                    }
                } else {
                    objectSharedPreference.save("share_key_news_tag_update_state", false);
                }
            }
        }

    }

    /**
     * Takes the ids from the saved bean in list order. Unfilled slots stay 0 and a missing bean
     * gives all zeros. An id that fails to parse is logged and skipped without using up a slot.
     */
    public static int[] getChoosenCategoryIds(Context context) {
        int[] categorys = new int[MAX_CATEGORY_NUM];
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(context,
                "sharedpreferences_name_system_setting");
        CategoryBeans categoryBeans = (CategoryBeans) objectSharedPreference.get(
                "share_key_news_tag_choose_list", CategoryBeans.class);
        if (categoryBeans != null) {
            int i = 0;
            for (int j = 0; j < categoryBeans.data.size(); j++) {
                if (categoryBeans.data.get(j).isSelected && i < MAX_CATEGORY_NUM) {
                    try {
                        categorys[i] = Integer.parseInt(categoryBeans.data.get(j).categoryId);
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return categorys;
    }

    public static String getChoosenCategoryStr(Context context) {
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(context,
                "sharedpreferences_name_system_setting");
        CategoryBeans categoryBeans = (CategoryBeans) objectSharedPreference.get(
                "share_key_news_tag_choose_list", CategoryBeans.class);
        return getChoosenCategoryStr(categoryBeans);
    }

    /**
     * Joins the names of up to three checked categories, each followed by three spaces, so two
     * checked give "A   B   ". The result is empty when the bean is null or LScreenManager has no
     * instance. Names are resolved through that manager's context.
     */
    private static String getChoosenCategoryStr(CategoryBeans categoryBeans) {
        String choosenCategoryStr = new String();
        if (categoryBeans != null && LScreenManager.getInstance() != null) {
            int i = 0;
            for (int j = 0; j < categoryBeans.data.size(); j++) {
                if (categoryBeans.data.get(j).isSelected && i < MAX_CATEGORY_NUM) {
                    try {
                        choosenCategoryStr += (getCategoryName(LScreenManager.getInstance()
                                .getContext(), categoryBeans.data.get(j)) + "   ");
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return choosenCategoryStr;
    }

    /**
     * Reports the outcome of the last category post; false when none has been stored.
     */
    public static boolean isUpdateSuccess(Context context) {
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(context,
                "sharedpreferences_name_system_setting");
        Boolean isUpdateSuccess = (Boolean) objectSharedPreference.get(
                "share_key_news_tag_update_state", Boolean.class);
        return isUpdateSuccess == null ? false : isUpdateSuccess;
    }

    @Override
    protected boolean configFooterAutoLoadView() {
        return false;
    }
}
