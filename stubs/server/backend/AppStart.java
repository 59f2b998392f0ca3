// The start: the app's launcher activity under Robolectric (the phone here) against the backend
// stand-in. Run with `mvn -q -B test -Dtest=AppStart`; prints the texts on the screen and saves
// target/app-start.png.
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yh.dzy.trustee.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneGeocoder.class, qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(0);
		System.setProperty("trustee.server", backend.url());
		try {
			phoneInBeijing();
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// the first answers arrive on other threads; the main looper runs them
			for (int i = 0; i < 60; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			View screen = activity.getWindow().getDecorView();
			System.out.println("Screen texts:");
			printTexts(screen);
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/app-start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved: " + png.getAbsolutePath());
		} finally {
			backend.stop();
			System.clearProperty("trustee.server");
		}
	}

	/** The phone's part: GPS on, with a last fix in Beijing (its geocoder: PhoneGeocoder). */
	private static void phoneInBeijing() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
