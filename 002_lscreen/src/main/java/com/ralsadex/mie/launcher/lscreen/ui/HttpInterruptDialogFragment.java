/*
 * Lets a JSON text kept under a type key be edited in a dialog. launch shows the dialog on the
 * Activity behind LScreenManager's context and first removes any fragment already tagged
 * "DialogFragment". The dialog loads jsonMap's text for its key, and pressing the positive button
 * stores the edited text back under that key. getJson returns and removes a stored text.
 * fragmentMap marks a key as running from launch until that dialog's onDestroy.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class HttpInterruptDialogFragment extends DialogFragment{
	public static Map<String,String> jsonMap = new HashMap<String,String>();
	public static Map<String,HttpInterruptDialogFragment> fragmentMap = new HashMap<>();
	static final String TAG = "HttpInterrupt";
	public static void putJson(String type,String json){
		jsonMap.put(type,json);
	}

	public static String getJson(String type){
		// Read-once: the entry is removed, so a second call for the same type returns null until
		// putJson runs again.
		String result = jsonMap.get(type);
		jsonMap.remove(type);
		return result;
	}

	public static boolean isRunning(String type){
		return fragmentMap.containsKey(type);
	}

	public static void launch(String type){
		try {
			// With no LScreenManager there is no host for a dialog, so every pending text is
			// dropped.
			if(LScreenManager.getInstance()==null){
				jsonMap.clear();
				return;
			}
			Context context = LScreenManager.getInstance().getContext();
			if (context instanceof PluginContextWrapper) {
				context = ((PluginContextWrapper) context).getPlatformContext();
			}
			// The cast throws if the context is not an Activity; the catch below swallows it, so
			// no dialog shows and fragmentMap stays unchanged.
			Activity activity = (Activity) context;
			Fragment prev = activity.getFragmentManager().findFragmentByTag("DialogFragment");
			if (prev != null) {
				activity.getFragmentManager().beginTransaction().remove(prev).commit();
			}
			HttpInterruptDialogFragment httpInterruptDialogFragment = new HttpInterruptDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("key",type);
			httpInterruptDialogFragment.setArguments(bundle);
			httpInterruptDialogFragment.show(activity.getFragmentManager(),"DialogFragment");
			fragmentMap.put(type,httpInterruptDialogFragment);
		}catch (Throwable t){

		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText editText = new EditText(getActivity());
		editText.setText(jsonMap.get(getArguments().getString("key")));
		return new AlertDialog.Builder(getActivity())
				.setTitle("修改JSON")
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						putJson(getArguments().getString("key"),editText.getText().toString());
					}
				})
				.setNegativeButton("取消", null)
				.create();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the running mark for this key, so isRunning reports false once the dialog is
		// gone.
		fragmentMap.remove(getArguments().getString("key"));
		Logger.d(TAG,"onDestory");
	}
}
