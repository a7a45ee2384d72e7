/*
 * Manages an expandable search box in a title bar. init wires clicks on the layout, the mask and
 * the search button. The first tap on the layout lazily builds the EditText and measures the
 * collapsed and expanded geometry, then doAnimIn widens the layout, slides the image aside and
 * fades in the masks. A keyboard action or the search button builds a URL through
 * TitleSearchViewUtil and opens it in a browser, while an empty query, a mask tap or back
 * collapses everything through doAnimOut. init must run first, and doAnimOut, doSearchTitle and
 * onDestroy expect initEditText to have created the EditText.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;

/**
 * current avtivity titile search maager class,can easy handle all
 * search function
 */
public class TitleSearchView {

	/**
	 * Duration in milliseconds of both the expand and the collapse AnimatorSet.
	 */
	private static final int ANIM_DURATION = 300;

	private RelativeLayout mTitleLayout;

	private Context mContext;

	/**
	 * True from the start of doAnimIn until doAnimOut; it decides whether a layout tap expands,
	 * whether the button searches and whether back is consumed.
	 */
	boolean isShowTitleSearch = false;

	/**
	 * Set in onAnimationStart and cleared on end or cancel; while true, both animation methods
	 * return at once, so a second animation never overlaps the first.
	 */
	boolean isAnimationing = false;

	private EditText mTitleEdit;

	private View mMaskView;
	private View minnMaskView;

	private View mTitleSearchBtn;
	private View mOneTouchImage;

	/**
	 * The start values describe the collapsed state and the end values the expanded state; both
	 * are captured in initEditText, and doAnimOut plays them in reverse.
	 */
	float imageStartX;
	float imageEndX;
	float searchAnimStartWidth;

	float searchAnimEndWidth;
	/**
	 * init titile search layout view and its click listeners
	 * 
	 * @param context
	 * @param rootView
	 */
	public void init(Context context, View rootView) {
		mContext = context;
		mTitleLayout = (RelativeLayout) rootView
				.findViewById(R.id.Title_search_edit_layout);
		mMaskView = rootView.findViewById(R.id.mask_view);
		minnMaskView = rootView.findViewById(R.id.mask_view_inn);
		mTitleSearchBtn = rootView.findViewById(R.id.Title_search_btn);
		mOneTouchImage = rootView.findViewById(R.id.settting_title);

		mTitleSearchBtn.setOnClickListener(mOnFilterClickListener);
		mMaskView.setOnClickListener(mOnFilterClickListener);
		mTitleLayout.setOnClickListener(mOnFilterClickListener);

		// The button stays inert and without a background until expansion finishes, when
		// doAnimIn's end callback restores both.
		mTitleSearchBtn.setClickable(false);
		mTitleSearchBtn.setBackground(null);

		// Collapsed opacity; oa5 in both animations starts or ends at this same 0.333 value.
		mTitleLayout.setAlpha(0.333f);
	}

	/**
	 * init edittext for search text and set listener to handle anim based on
	 * search type
	 */
	public void initEditText() {
		mTitleEdit = new EditText(mContext);
		mTitleEdit.setBackground(null);
		mTitleEdit.setPaddingRelative(mContext.getResources()
				.getDimensionPixelSize(R.dimen.padding_left_right), 0,
				Utils.dip2px(mContext, 40), 0);
		mTitleEdit.setTextColor(mContext.getResources().getColor(
				R.color.text_write));
		mTitleEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mTitleEdit.setSingleLine();
		mTitleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mTitleEdit.addTextChangedListener(mTextWatcher);
		// GO, SEARCH and DONE all submit, and returning false leaves the editor's default handling
		// in place.
		mTitleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_GO:
				case EditorInfo.IME_ACTION_SEARCH:
				case EditorInfo.IME_ACTION_DONE:
					doSearchTitle();
					break;
				}
				return false;
			}

		});

		// Index 0 adds the EditText first, so the layout's other children are drawn above it.
		mTitleLayout.addView(mTitleEdit, 0, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTitleLayout.invalidate();

		// Read on the first expand, once the views have laid-out sizes, so the current width
		// becomes the collapsed width.
		searchAnimStartWidth = mTitleLayout.getWidth();
		imageStartX = mOneTouchImage.getX();
		// In RTL the image moves right by its own width plus 16dp, for example x 600, width 48px,
		// density 2 gives 680. Otherwise it moves to minus its width, just off the left edge, and
		// the layout stops 8dp instead of 16dp short of the inner mask's right edge.
		if (InnAndroidUtil.isLayoutRTL(mContext)) {
			imageEndX = mOneTouchImage.getX() + mOneTouchImage.getWidth()
					+ AndroidUtil.dip2px(mContext, 16f);
			searchAnimEndWidth = minnMaskView.getRight()
					- AndroidUtil.dip2px(mContext, 16f);
		} else {
			imageEndX = -mOneTouchImage.getWidth();
			searchAnimEndWidth = minnMaskView.getRight()
					- AndroidUtil.dip2px(mContext, 8f);

		}
	}

	// handle all click aciton of the title layout views
	OnFilterClickListener mOnFilterClickListener = new OnFilterClickListener() {

		@Override
		public void filterOnclick(View v) {
			switch (v.getId()) {
			case R.id.Title_search_edit_layout:
				
				// A tap expands only while collapsed, and the EditText is built only once.
				if (!isShowTitleSearch) {
					if (null == mTitleEdit) {
						initEditText();
					}
					doAnimIn();
				}

				break;
			case R.id.Title_search_btn:
				if (isShowTitleSearch) {
					doSearchTitle();
				}
				break;
			case R.id.mask_view:
				doAnimOut();
				break;
			}
		}
	};

	public void doAnimIn() {
		if (isAnimationing) {
			return;
		}
		// The analytics event is sent before any state or view changes.
		AnalysisSDK.onCRCEvent("searchExpand", null, null);
		isShowTitleSearch = true;
		mMaskView.setVisibility(View.VISIBLE);
		// The property name is resolved to setSearchLayoutWidth on this object, so that setter
		// must stay public and take a float.
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(this,"SearchLayoutWidth", searchAnimStartWidth, searchAnimEndWidth);
		
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(mOneTouchImage, "X",imageStartX, imageEndX);
		ObjectAnimator oa3 = ObjectAnimator.ofFloat(mMaskView, "Alpha", 0, 1);
		ObjectAnimator oa4 = ObjectAnimator.ofFloat(minnMaskView, "Alpha", 0, 1);
		ObjectAnimator oa5 = ObjectAnimator.ofFloat(mTitleLayout, "Alpha", 0.333f, 1);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(ANIM_DURATION);
		
		set.playTogether(oa1, oa2, oa3, oa4, oa5);

		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				isAnimationing = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimationing = false;

				// The box is shown, focused and the keyboard toggled only after expansion
				// completes, and only then does the button become active.
				mTitleEdit.setVisibility(View.VISIBLE);
				mTitleEdit.requestFocus();
				InnAndroidUtil.changeKeyboard(mContext);
				mTitleSearchBtn.setClickable(true);
				mTitleSearchBtn.setBackgroundResource(R.drawable.btn_trans_round_click);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isAnimationing = false;
			}

		});
		set.start();
	}

	public void doAnimOut() {
		if (isAnimationing) {
			return;
		}
		// State, text and the button are reset before the animation starts, so a tap during
		// collapse cannot search.
		isShowTitleSearch = false;
		mTitleEdit.setText("");
		mTitleEdit.setVisibility(View.GONE);
		mTitleSearchBtn.setClickable(false);
		mTitleSearchBtn.setBackground(null);
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(this, "SearchLayoutWidth", searchAnimEndWidth, searchAnimStartWidth);
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(mOneTouchImage, "X",imageEndX, imageStartX);
		ObjectAnimator oa3 = ObjectAnimator.ofFloat(mMaskView, "Alpha", 1, 0);
		ObjectAnimator oa4 = ObjectAnimator.ofFloat(minnMaskView, "Alpha", 1, 0);
		ObjectAnimator oa5 = ObjectAnimator.ofFloat(mTitleLayout, "Alpha", 1, 0.333f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(oa1, oa2, oa3, oa4, oa5);
		set.setDuration(ANIM_DURATION);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				isAnimationing = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimationing = false;

				// The mask is hidden only at the end, so its fade-out stays visible.
				mMaskView.setVisibility(View.GONE);
				mTitleEdit.setVisibility(View.GONE);
				InnAndroidUtil.closeKeyboard(mContext, mTitleLayout);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isAnimationing = false;
			}
		});
		set.start();
	}

	/***
	 * Set the width of the mTitleLayout
	 * @param width
	 */
	public void setSearchLayoutWidth(float width){
		ViewGroup.LayoutParams lp = mTitleLayout.getLayoutParams();
		// The animated float is truncated toward zero into whole pixels.
		lp.width = (int) width;
		mTitleLayout.setLayoutParams(lp);
	}
	
	/**
	 * This watcher does nothing; it is added in initEditText and removed in onDestroy.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Returns true when back was consumed to collapse the search box.
	 */
	public boolean onBackPressed() {
		if (isShowTitleSearch) {
			doAnimOut();
			return true;
		}
		return false;
	}

	public void onDestroy() {
		try {
			mTitleEdit.removeTextChangedListener(mTextWatcher);
			mTitleEdit.setKeyListener(null);

		} catch (Exception e) {
			Logger.printExc(getClass(), e);
		}
	}

	public void doSearchTitle() {
		// An empty query collapses the box instead of searching.
		if (TextUtils.isEmpty(mTitleEdit.getText().toString())) {
			doAnimOut();
			return;
		}

		try {
			InnAndroidUtil.closeKeyboard(mContext, mTitleEdit);
			// Encoding or opening failures are logged, and the analytics event is skipped whenever
			// an earlier step throws.
			String url = TitleSearchViewUtil.getRealUrl(mTitleEdit.getText()
					.toString());
			LLog.e("search url : " + url);
			IntentUtil.openUrlByBrower(url, mContext);

			AnalysisSDK.onSKRCEvent(mTitleEdit.getText().toString());
		} catch (Exception e) {
			Logger.printExc(getClass(), e);
		}
	}
}
