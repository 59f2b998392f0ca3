package com.yh.dzy.trustee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.login.LoginActivity;
import com.yh.dzy.trustee.utils.ProgressUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts a fresh backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the system pick a free port.
		backend = Backend.start(0);
		System.setProperty("trustee.server", backend.url());
	}

	@After
	public void stopBackend() {
		// Hides any progress indicator so it cannot carry over into the next test.
		ProgressUtil.hide();
		backend.stop();
		System.clearProperty("trustee.server");
	}

	/** Runs the main looper until the condition holds (answers arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Under Robolectric, answers posted to the main looper only run when it is idled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails the test once the deadline passes.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until every request in flight is answered and its answer has run on the main thread. */
	protected static void waitForAnswers() {
		try {
			// mOkHttpClient is a private static field, reached through reflection to get its
			// dispatcher.
			Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
			client.setAccessible(true);
			Dispatcher dispatcher = ((OkHttpClient) client.get(null)).getDispatcher();
			// No running and no queued calls means no request is still in flight.
			waitFor(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// A final idle runs callbacks posted after the last call finished.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a toast with this text shows. */
	protected static void waitForToast(String text) {
		// Only the latest toast counts. An earlier toast with the same text is missed once another
		// shows.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Starts the screen that the last tap asked for, as the phone does. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, which fails the test.
		assertTrue(view.performClick());
	}

	/** Taps the row (from 0) of the pull-to-refresh list once it shows, and waits for the dialog with this title. */
	protected static AlertDialog tapRow(Activity activity, int listId, int row, String title) {
		ListView lv = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
		// The adapter count includes header and footer views, so this waits until the wanted row
		// exists.
		waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + row + lv.getFooterViewsCount());
		waitForAnswers();
		// row counts from 0 after the header views.
		lv.performItemClick(null, lv.getHeaderViewsCount() + row, row);
		// String.valueOf allows for a CharSequence or null title.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Logs in through the login screen, as a user does. */
	protected void login(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.login_phone_et, phone);
		type(activity, R.id.login_password_et, password);
		click(activity, R.id.login_tv);
		// LoginActivity finishes only after a successful login.
		waitFor(activity::isFinishing);
	}
}
