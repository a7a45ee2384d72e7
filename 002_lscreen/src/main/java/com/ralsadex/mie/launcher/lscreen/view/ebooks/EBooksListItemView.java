/*
 * Binds one EBooksBean to a row showing cover, title, author, rating and summary. bindingView
 * looks up the child views. If the cover size is not yet known, it waits for the first pre-draw to
 * measure the ImageView and then loads the image. bindingData fills the text and rating, and it
 * loads the cover right away only when the size is already known. mWidth and mHeight are static,
 * so the size measured by one row serves every later row. launchDetail opens a book's url in a
 * browser and logs a click event.
 */
package com.ralsadex.mie.launcher.lscreen.view.ebooks;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.LscreenDecoder;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBean;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;
import com.ralsadex.mie.launcher.lscreen.widgets.RetainImageItemView;

public class EBooksListItemView extends
		RetainImageItemView<EBooksBean> {

	private ImageView mEBook_img;
	private TextView mEBook_title;
	private TextView mEBook_author;
	private RatingBar mEBook_ratingbar;
	private TextView mEBook_summary;

	/**
	 * 图片的实际宽度
	 */
	static int mWidth;
	/**
	 * 图片的实际高度
	 */
	static int mHeight;
	/**
	 * Line count of the title, recorded at pre-draw. The summary listener uses it to pick 3 lines
	 * or 2.
	 */
	int titleLine = 0;
	private Context mContext;
	/**
	 * The last bound bean. displayImages reads it, so bindingData must run before any image load.
	 */
	EBooksBean data;

	public EBooksListItemView(Context context, boolean isMain) {
		super(isMain);
		mContext = context;
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	@Override
	public void displayImages() {
		// image为空时显示默认图
		if(TextUtils.isEmpty(data.image)){
			// Without an image URL the loading placeholder stays as the cover.
			mEBook_img.setImageResource(getLoadingDrawableId());
		}else{
			displayImage(mEBook_img, data.image, getLoadingDrawableId(),
					getPosition(), getImageSize());
		}
	}

	private ImageSize getImageSize() {
		// Returns null until both sides are measured. For example, a 0x0 size before layout yields
		// null.
		return (mWidth > 0 && mHeight > 0) ? (new LscreenDecoder.EBookImageSize(
				mWidth, mHeight)) : null;
	}

	@Override
	public int retainCount() {
		return 1;
	}

	@Override
	public int inflateViewId() {
		return R.layout.layout_ebooks_item;
	}

	@Override
	public void bindingView(final View convertView) {
		mEBook_img = (ImageView) convertView.findViewById(R.id.ebooks_img);
		mEBook_title = (TextView) convertView.findViewById(R.id.ebooks_title);
		mEBook_author = (TextView) convertView.findViewById(R.id.ebooks_author);
		mEBook_ratingbar = (RatingBar) convertView
				.findViewById(R.id.ebooks_rate);
		mEBook_summary = (TextView) convertView
				.findViewById(R.id.ebooks_summary);

		// Only rows bound while the size is still unknown register this listener. After the first
		// measurement, rows skip it.
		if (mWidth == 0 && mHeight == 0) {
			convertView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							// Removing itself makes the measurement run once per row.
							convertView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							mWidth = mEBook_img.getWidth();// 获取imageview的实际宽度
							mHeight = mEBook_img.getHeight();// 获取imageview的实际高度
							// The size is now known, so the cover loads here. Returning true lets
							// the draw go ahead.
							displayImages();
							return true;
						}
					});
		}
	}

	@Override
	public void bindingData(View convertView, final EBooksBean data) {
		this.data = data;
		// A missing title shows "-", and the summary line limit is then not adjusted.
		if (TextUtils.isEmpty(data.title)){
			mEBook_title.setText("-");
		}else{
			mEBook_title.setText(data.title);
			mEBook_title.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						
						@Override
						public boolean onPreDraw() {
							mEBook_title.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							// Measured after layout, so it reflects the actual wrap width.
							titleLine = mEBook_title.getLineCount();
							return true;
						}
					});
			
			mEBook_summary.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						
						@Override
						public boolean onPreDraw() {
							mEBook_summary.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							// 书名只有1行的时候书评3行，否则两行
							if (titleLine == 1) {
								mEBook_summary.setMaxLines(3);
							} else {
								mEBook_summary.setMaxLines(2);
							}
							return true;
						}
					});
		}
		
		if (TextUtils.isEmpty(data.rating)) {
			mEBook_ratingbar.setRating((float) 3);
		} else {
			// A missing rating, or one below 3, shows 3 stars. Others are cut to a whole number,
			// so "4.7" shows 4 and "2.5" shows 3. A non-numeric rating makes parseDouble throw
			// NumberFormatException.
			mEBook_ratingbar.setRating(Double.parseDouble(data.rating) < 3 ? (float) 3
					: (int) Double.parseDouble(data.rating));
		}
		if (TextUtils.isEmpty(data.author))
			mEBook_author.setText("-");
		else
			mEBook_author.setText(data.author);
		if (TextUtils.isEmpty(data.excerpt))
			mEBook_summary.setText("-");
		else
			mEBook_summary.setText((Html.fromHtml(data.excerpt)).toString()
					.trim());
		// When the size is still unknown, the pre-draw listener from bindingView loads the image
		// instead.
		if (mWidth > 0 && mHeight > 0) {
			displayImages();
		}
	}

	public static void launchDetail(Context context, View convertView, EBooksBean eBook) {
		// A null bean or empty url does nothing. A browser failure is printed, and the click event
		// is still logged.
		if (null != eBook) {
			String url = eBook.url;
			if (!TextUtils.isEmpty(url)) {
				try {
					IntentUtil.openUrlByBrower(url,context);

				} catch (Exception e) {
					e.printStackTrace();
				}
				AnalysisSDK.onCRCEvent("ebook", null, eBook.id + "", null);
			}
		}
	}
	
	public int getLoadingDrawableId(){
		// The placeholder drawable depends on an AppSettings flag.
		return AppSettings.isTCLStream ? R.drawable.ic_default_ebook_tcl : R.drawable.ic_default_ebook;
	}

}
