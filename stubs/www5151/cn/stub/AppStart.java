/*
 * The host's part of starting the app here: Robolectric stands in for the phone. It sets up the
 * phone (phone(), which the tests share), starts the vendor's server stand-in and routes the app to it through the JVM's proxy setting,
 * launches WelcomActivity, waits out the splash and writes a PNG of the screen it reaches.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package www5151.cn.stub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import com.android.internal.telephony.ISms;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import www5151.cn.activity.WelcomActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		VendorServer server = new VendorServer(0, new File("stubs"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		Application app = RuntimeEnvironment.getApplication();
		phone(app, "867530912345678");

		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().visible().get();
		drawFrames(welcome, 4000);
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().visible().get();
		ShadowLooper.idleMainLooper();

		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-" + screen.getClass().getSimpleName() + ".png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen reached: " + screen.getClass().getSimpleName() + ", picture: " + png);
		server.stop();
	}

	/**
	 * The phone's parts that Robolectric lacks: a device id, and the phone's SMS service, which
	 * SmsManager.divideMessage asks for the subscription before a text is sent.
	 */
	public static void phone(Application app, String deviceId) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
	}

	/**
	 * Draws the activity's window every 100 ms of the host's clock for the given time, as a phone's
	 * screen would; each frame carries its drawing time, which is what runs view animations.
	 */
	public static void drawFrames(Activity activity, long millis) {
		View root = activity.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth() + 1, root.getHeight() + 1, Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis && !activity.isFinishing(); t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(frame);
		}
		ShadowLooper.idleMainLooper();
	}
}
