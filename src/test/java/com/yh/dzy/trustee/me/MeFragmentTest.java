/*
 * Tests the Me tab of MainActivity: setup logs in, builds MainActivity, switches to the Me tab and
 * waits for the profile's name, so every test starts from a loaded profile. Views are read through
 * the fragment found by ME_FRAGMENT_TAG, the screens its rows start are opened with open, and
 * comeBack returns to the main screen by cycling it through pause, stop, restart and resume, after
 * which the tab shows the backend's newer values. Answers arrive asynchronously, so checks either
 * wait on a condition or call waitForAnswers first.
 */
package com.yh.dzy.trustee.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.MainActivity;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.entity.MessageListEntity;
import com.yh.dzy.trustee.login.LoginActivity;
import com.yh.dzy.trustee.me.ch.CHMallActivity;
import com.yh.dzy.trustee.message.system.SystemMessageListView;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** The Me tab in the main screen, logged in as the fleet 13800000001. */
public class MeFragmentTest extends AppTestBase {
	/**
	 * The controller is kept next to the activity so tests can drive its lifecycle, as comeBack
	 * and the destroy in one test do.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openMeTab() {
		login("13800000001", "123456");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The tab button shows the Me fragment; waiting on its name field ensures the profile
		// answer has been applied before a test reads it.
		main.findViewById(R.id.main_tab_me).performClick();
		waitFor(() -> "顺达物流车队".equals(text(R.id.me_username)));
	}

	@Test
	public void profileShowsTheUser() {
		assertEquals("13800000001", text(R.id.me_phone));
		assertEquals("120", text(R.id.ch_count));
		assertEquals("接单数：7", text(R.id.me_orders_count));
		assertEquals("完成数：1", text(R.id.me_complete_count));
		assertEquals("2", text(R.id.me_unread_message));
		assertEquals("已认证", text(R.id.me_not_authenticated_tv));
		// The invitation code is read on RecommendActivity, opened from the recommend row.
		assertEquals("SD1001", text(open(R.id.my_recommend_rl, RecommendActivity.class), R.id.recommend_invitation_code_tv));
	}

	@Test
	public void leavingTheMainScreenBeforeTheProfileArrivesStillKeepsIt() {
		// The company name changes on the server after the first load; comeBack asks for the
		// profile again and the activity is destroyed at once, so the check is that the late
		// answer still updates the application's user info.
		backend.find("users", "USER_ID", "1001").put("ENT_NAME", "顺达物流");
		comeBack();
		controller.pause().stop().destroy();
		// Lets the reload finish after destroy before the shared user info is read.
		waitForAnswers();
		assertEquals("顺达物流", BaseApplication.getInstance().getUserInfo().ENT_NAME);
	}

	@Test
	public void readingAMessageMarksItReadAndTheUnreadCountDrops() {
		assertEquals("2", text(R.id.me_unread_message));
		SystemMessageListView messages = open(R.id.unread_message_ll, SystemMessageListView.class);
		AlertDialog dialog = tapRow(messages, R.id.message_lv, 0, "积分到账");
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("完成订单获得30积分。"));
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_lv)).getRefreshableView();
		// The row is taken past the header views that the pull-to-refresh list puts first;
		// READ_FLAG on that entity turns Y once the read is recorded.
		MessageListEntity.MessageEntity row = (MessageListEntity.MessageEntity) list.getItemAtPosition(list.getHeaderViewsCount());
		waitFor(() -> "Y".equals(row.READ_FLAG));
		comeBack();
		// Back on the main screen the unread count reloads and drops from 2 to 1.
		waitFor(() -> "1".equals(text(R.id.me_unread_message)));
	}

	@Test
	public void exchangingAGiftSpendsItsPointsAndOneTooDearIsRefused() {
		CHMallActivity mall = open(R.id.my_mall_rl, CHMallActivity.class);
		AlertDialog gift = tapRow(mall, R.id.mall_lv, 0, "车载手机支架");
		// The gift dialog's message starts with the points needed, the stock and the expiry line,
		// each on its own line.
		assertTrue(shadowOf(gift).getMessage().toString().startsWith("所需积分：50\n库存：30\n有效期至：2027-12-31"));
		gift.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("兑换成功");
		// The second gift needs 300 points, more than the 70 left, so its exchange is refused.
		tapRow(mall, R.id.mall_lv, 1, "行车记录仪").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("积分不足");
		comeBack();
		// 120 points less the 50 of the first gift leaves 70; the refused exchange spends nothing.
		waitFor(() -> "70".equals(text(R.id.ch_count)));
	}

	@Test
	public void headPictureFromTheAlbumIsSavedOnTheUser() throws Exception {
		// A PNG in the cache directory serves as the picture the album returns.
		File picture = new File(main.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		me().findViewById(R.id.me_logo).performClick();
		// Item 1 of the head-picture dialog is the album, which must start an ACTION_PICK request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The album result starts a crop request on the same Uri; the crop's answer carries a
		// bitmap in its data extra, after which HEAD_URL must point into the upload folder and the
		// success toast appear.
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picture), crop.intent.getData());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
		waitFor(() -> Backend.s(backend.find("users", "USER_ID", "1001").get("HEAD_URL")).startsWith(backend.url() + "/upload/"));
		waitForToast("修改成功");
	}

	@Test
	public void logOutForgetsTheUser() {
		// Pending answers land first, so a late profile answer cannot refill the tab after logging
		// out.
		waitForAnswers();
		me().findViewById(R.id.me_exit).performClick();
		waitForToast("已退出登录");
		assertEquals("", CacheUtils.getString(main, "USER_ID", ""));
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_home)).isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, BaseApplication.getInstance().getUserInfo());
		assertEquals("未填写", text(R.id.me_username));
	}

	/** Taps the Me tab's row and starts the screen it opens. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		// Settles pending answers so the row tap acts on a loaded tab; next then starts the
		// activity the tap asked for.
		waitForAnswers();
		click(main, row);
		return next(main, screen);
	}

	/** The user comes back to the main screen, which restarts (start() alone after stop() leaves it marked stopped). */
	private void comeBack() {
		waitForAnswers();
		controller.pause().stop().restart().resume();
	}

	private View me() {
		// The fragment is looked up by tag on each call, so callers always get the view of the
		// current instance.
		return main.getSupportFragmentManager().findFragmentByTag(ConstantsUtils.ME_FRAGMENT_TAG).getView();
	}

	private String text(int id) {
		return ((TextView) me().findViewById(id)).getText().toString();
	}
}
