package com.ralsadex.mie.launcher.lscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory;
import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.mie.launcher.lscreen.support.bean.SearchBean;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * In debug, a reply of the left screen's server opens in the JSON editor, and what the developer saves there is
 * what the card reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpInterruptDialogFragmentTest {

	@After
	public void tearDown() {
		AppSettings.setDebug(false);
		StubServer.stop();
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void inDebugTheReplyOpensInTheEditorAndTheSavedJsonIsRead() throws Exception {
		StubServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LScreen screen = new InnerLScreenFactory().getLScreen(activity);
		AppSettings.setDebug(true);

		final SearchBean[] result = new SearchBean[1];
		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = LScreenSDK.newInstance().getSearchEngineUrl();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		request.start();
		DialogFragment editor = null;
		for (int i = 0; i < 1000 && editor == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			editor = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DialogFragment");
		}
		assertNotNull(editor);
		AlertDialog dialog = (AlertDialog) editor.getDialog();
		assertTrue(dialog.isShowing());
		EditText json = findEditText(dialog.getWindow().getDecorView());
		assertTrue(json.getText().toString(), json.getText().toString().contains("\"url\""));

		json.setText("{\"status\":\"0\",\"data\":{\"url\":\"http://search.example/?q=[%s]\"}}");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 1000 && request.isAlive(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("http://search.example/?q=[%s]", result[0].data.url);
		screen.onDestroy();
	}
}
