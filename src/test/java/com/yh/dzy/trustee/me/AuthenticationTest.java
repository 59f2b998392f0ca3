/*
 * Drives the document-authentication screen through Robolectric against the test backend, whose
 * tables the tests edit before the screen loads. Each test logs in, builds AuthenticationActivity,
 * then waits with waitFor, waitForToast or waitForAnswers, because the screen's answers arrive
 * asynchronously. The helpers shoot and pickFromAlbum tap a document's picture, pick dialog item 0
 * (camera) or 1 (album), and answer through receiveResult, so the activity's result handling runs
 * as it would on a device. A picture counts as set when its ImageView's drawable was created from
 * a different resource than before.
 */
package com.yh.dzy.trustee.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.view.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

public class AuthenticationTest extends AppTestBase {

	@Test
	public void fleetSubmitsItsDocumentsForAudit() throws Exception {
		// AUTH_STATUS is set to WTG so the screen starts from a status in which documents can
		// still be submitted; the asserts below read this same map after the submit, so they rely
		// on find handing back the row the server updates.
		Map<String, Object> user = backend.find("users", "USER_ID", "1001");
		user.put("AUTH_STATUS", "WTG");
		login("13800000001", "123456");
		AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		// The company name comes from the server's answer, so waiting for it makes sure the form
		// holds the loaded user before any tap.
		waitFor(() -> "顺达物流车队".equals(text(activity, R.id.authentication_company_name_et)));

		// With no pictures chosen yet, the first submit is refused before the ID number matters.
		click(activity, R.id.authentication_submit_tv1);
		waitForToast("身份认证图片为空");
		// The three document pictures are filled from the album first, so the next refusal can
		// only come from the ID number.
		for (int id : new int[] { R.id.authentication_id_rb, R.id.authentication_license_rb,
				R.id.authentication_transportation_license_rb }) {
			pickFromAlbum(activity, id);
		}
		// an ID number with a wrong check digit
		type(activity, R.id.authentication_id_et, "110101198001011234");
		click(activity, R.id.authentication_submit_tv1);
		waitForToast("身份证格式不正确");
		// This number's check character is X, which the checker accepts, so this submit goes
		// through and the activity finishes.
		type(activity, R.id.authentication_id_et, "11010519491231002X");
		click(activity, R.id.authentication_submit_tv1);
		waitFor(activity::isFinishing);
		assertEquals("TJ", user.get("AUTH_STATUS"));
		assertEquals("11010519491231002X", user.get("ID_NO"));
		// The license URL pointing into the backend's upload folder shows the picture was
		// uploaded, not just kept as a local path.
		assertTrue(Backend.s(user.get("LICENSE_URL")).startsWith(backend.url() + "/upload/"));

		// submitted: a document's picture now opens the viewer
		AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		waitFor(() -> "张伟".equals(text(again, R.id.authentication_username_et)));
		click(again, R.id.authentication_license_rb);
		Intent viewer = shadowOf(again).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(user.get("LICENSE_URL"), viewer.getStringArrayListExtra("imageList").get(0));
	}

	@Test
	public void tapsBeforeTheListsArriveDoNothingAndAUserWithoutATypeGetsTheScreen() throws Exception {
		// The user loses USER_TYPE, and the last assertion shows the screen still works for such a
		// user once loaded.
		backend.find("users", "USER_ID", "1006").remove("USER_TYPE");
		CountDownLatch tapped = new CountDownLatch(1);
		// the choice lists arrive only after the user has tapped
		backend.route("rzhtApp_common/dictionariesForPerfectUser", r -> {
			// await gives up after ten seconds and the handler answers anyway, so a missed
			// countDown slows the test rather than hanging it.
			tapped.await(10, TimeUnit.SECONDS);
			Map<String, Object> answer = Backend.ok();
			// Each of the six kinds is answered under its own key, for example listCC holding the
			// dictionary rows whose P_BM is CC.
			for (String kind : new String[] { "CC", "CX", "DXZM", "MGCP", "SJC", "ZZDW" }) {
				answer.put("list" + kind, backend.filter("dictionaries", "P_BM", kind));
			}
			return answer;
		});
		login("13800000006", "123456");
		AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		// Both taps land before the lists exist, and neither may open a dialog.
		click(activity, R.id.authentication_id_rb);
		click(activity, R.id.authentication_submit_tv);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Releasing the latch lets the dictionary answer go out; the masked phone, keeping the
		// first three and last four digits, shows the user's answer has been applied after it.
		tapped.countDown();
		// the lists, then the documents' audit state
		waitFor(() -> "138****0006".equals(text(activity, R.id.authentication_phone_et)));
		waitForAnswers();
		// The same tap that did nothing before the answers now opens the picture dialog.
		click(activity, R.id.authentication_id_rb);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cameraPhotosAreUploadedAlsoWhenTheScreenWasRebuilt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("13800000006", "123456");
		ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class).setup();
		waitForAnswers();
		// a camera that answers with extras
		ShadowActivity.IntentForResult camera = shoot(controller.get(), R.id.authentication_driving_license_rb);
		shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		waitFor(() -> resId(controller.get(), R.id.authentication_driving_license_rb) == R.drawable.authentication_driving_license_02);
		// the screen is rebuilt while the camera is open, and the camera answers with nothing
		camera = shoot(controller.get(), R.id.authentication_vehicle_photo_rb);
		// The camera request came from the old instance; after recreate the result is delivered to
		// the rebuilt one, so the output file location must outlive the first instance for the
		// photo to be found.
		AuthenticationActivity rebuilt = controller.recreate().get();
		waitForAnswers();
		// A null data Intent leaves the file written by shoot as the only source of the photo.
		shadowOf(rebuilt).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> resId(rebuilt, R.id.authentication_vehicle_photo_rb) == R.drawable.authentication_vehicle_photo_02);
	}

	/** Taps the document's picture, chooses the camera, and the camera writes a picture where it is asked to. */
	private static ShadowActivity.IntentForResult shoot(Activity activity, int id) throws Exception {
		click(activity, id);
		// Item 0 of the picture dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The camera intent must carry EXTRA_OUTPUT as a file Uri; a 40 by 40 PNG is written at
		// its path, as a camera would, whatever the result Intent later holds.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning the request lets the caller deliver the result later, possibly to a recreated
		// activity.
		return camera;
	}

	private static int resId(Activity activity, int id) {
		// Gives the resource id the view's current drawable was created from, which the tests
		// compare against the 02 drawables.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the document's picture, chooses the album and answers with a picture file. */
	private static void pickFromAlbum(Activity activity, int id) throws Exception {
		// The file is named after the view id, so each document gets its own picture in the cache
		// directory.
		File picture = new File(activity.getCacheDir(), id + ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView view = (ImageView) activity.findViewById(id);
		// The wait below ends once the view's drawable comes from any resource other than this
		// one, which covers whatever image replaces it.
		int before = shadowOf(view.getDrawable()).getCreatedFromResId();
		click(activity, id);
		// Item 1 of the picture dialog is the album; its result carries the file's Uri as data, as
		// a gallery pick would.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != before);
	}

}
