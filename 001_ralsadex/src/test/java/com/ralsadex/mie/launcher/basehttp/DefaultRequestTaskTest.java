package com.ralsadex.mie.launcher.basehttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.settings.network.NetworkParams;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultRequestTaskTest {

	private static final String FEEDBACK_URL = "https://feedback-api.example/api/set/feedback";

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void setUp() {
		NetworkHelper.getInstance().init(RuntimeEnvironment.getApplication());
	}

	/** The launcher's feedback POST, as LauncherActivity.postFeedbackRequest builds it, with its reply parsed. */
	static class FeedbackRequest implements ParsingRequest {
		final CountDownLatch done = new CountDownLatch(1);
		final HashMap<String, String> params;
		boolean succeeded;
		JSONObject reply;

		FeedbackRequest(HashMap<String, String> params) {
			this.params = params;
		}

		@Override
		public String getUrl() {
			return FEEDBACK_URL;
		}

		@Override
		public HashMap<String, String> getParams() {
			return params;
		}

		@Override
		public boolean isSupportPost() {
			return true;
		}

		@Override
		public boolean parse(String response) {
			reply = JSON.parseObject(response);
			return "0".equals(reply.getString("status"));
		}

		@Override
		public void onSuccess() {
			succeeded = true;
			done.countDown();
		}

		@Override
		public void onFailed() {
			done.countDown();
		}

		@Override
		public void cancel(int requestType) {
		}

		FeedbackRequest send() throws InterruptedException {
			new DefaultRequestTask(this).execute();
			assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
			return this;
		}
	}

	private static HashMap<String, String> launcherFeedback() {
		Context ctx = RuntimeEnvironment.getApplication();
		return NetworkParams.buildParams(ctx, true, false, ctx.getString(R.string.feedback_default_launcher_fail), null);
	}

	@Test
	public void postsTheLauncherFeedbackOverHttpsAndParsesTheReply() throws Exception {
		FeedbackRequest first = new FeedbackRequest(launcherFeedback()).send();
		assertTrue(first.succeeded);
		FeedbackRequest second = new FeedbackRequest(launcherFeedback()).send();
		assertTrue(second.succeeded);

		JSONObject before = first.reply.getJSONObject("data");
		JSONObject after = second.reply.getJSONObject("data");
		assertEquals(before.getIntValue("id") + 1, after.getIntValue("id"));
		assertEquals(before.getIntValue("count") + 1, after.getIntValue("count"));
	}

	@Test
	public void failsOnAnHttpErrorAndWithoutNetwork() throws Exception {
		FeedbackRequest empty = new FeedbackRequest(new HashMap<String, String>()).send();
		assertFalse(empty.succeeded);
		assertNull(empty.reply);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		FeedbackRequest offline = new FeedbackRequest(launcherFeedback()).send();
		assertFalse(offline.succeeded);
		assertNull(offline.reply);
	}
}
