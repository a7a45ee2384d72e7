package com.ralsadex.launcherpro.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralsadex.hawk.launcherpro.R;

/**
 * The welcome guide with the terms of use: Confirm sets accepted and calls onConfirm, Cancel calls
 * onCancel; either closes it.
 */
public class GuideDialog extends Dialog {

	public boolean accepted;

	private final GuideListener listener;

	public interface GuideListener {
		void onCancel();

		void onConfirm();
	}

	public GuideDialog(Context context, boolean cancelable, GuideListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guide);
		findViewById(R.id.btn_guide_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accepted = true;
				listener.onConfirm();
				dismiss();
			}
		});
		findViewById(R.id.btn_guide_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel();
				dismiss();
			}
		});
	}
}
