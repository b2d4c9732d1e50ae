/*
 * Sets up the app's environment before each test and tears it down after. A local stub server
 * stands in for the vendor's server and receives the app's HTTP traffic through the JVM proxy
 * properties. The phone is prepared through AppStart, and the static flags that SendMessageService
 * and ParentActivity keep are reset so that no test inherits another's state. The helpers start
 * screens, follow the intents a screen fires, click and type, and read toasts and dialogs. Each
 * helper that acts on the UI then drains the main looper so the effects are visible to the next
 * assertion.
 */
package www5151.cn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import www5151.cn.activity.LoginActivity;
import www5151.cn.activity.ParentActivity;
import www5151.cn.activity.SendMessageService;
import www5151.cn.stub.AppStart;
import www5151.cn.stub.VendorServer;
import www5151.cn.util.Tool;
import www5151.cn.util.YejiuAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host as the app runs on it here: the phone as AppStart sets it up, the vendor's server stand-in
 * reached through the JVM's proxy setting, and the app's static state reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Device id handed to AppStart.phone here; subclasses register the same id with the stub
	 * server, so the server sees it as this phone.
	 */
	protected static final String DEVICE_ID = "867530912345678";
	protected VendorServer server;
	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public void startHost() throws Exception {
		// The stub server is built on port 0. The port it actually listens on is whatever start()
		// returns, and the proxy port property below is set from that value.
		server = new VendorServer(0, new File("stubs"));
		// These JVM-wide proxy properties send the app's plain HTTP requests to the local stub.
		// They must be set before any request is made.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		app = RuntimeEnvironment.getApplication();
		AppStart.phone(app, DEVICE_ID);
		prefs = app.getSharedPreferences("hung_mms", Application.MODE_PRIVATE);
		// Static fields live for as long as the test JVM does, so each one the app reads on
		// startup is cleared here. A test that leaves a call in progress or a signed-in state
		// would otherwise affect the next test.
		ParentActivity.isSigned = false;
		for (String flag : new String[] { "inFlag", "inConnectingFlag", "outFlag", "outConnectingFlag" }) {
			ReflectionHelpers.setStaticField(SendMessageService.class, flag, false);
		}
		ReflectionHelpers.setStaticField(SendMessageService.class, "incoming_number", null);
		ReflectionHelpers.setStaticField(SendMessageService.class, "hujiao_number", null);
		// Removing the record file makes trial-mode tests start from "no record". CallsTest relies
		// on this and expects nothing to be sent until it writes the file itself.
		Tool.deleteFile(LoginActivity.path + ".record.txt");
	}

	@After
	public void stopHost() {
		server.stop();
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app, screen));
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() creates, starts and resumes the activity, and visible() attaches its window so
		// views can be clicked. Draining the looper then runs any work that onCreate/onResume
		// posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The next screen the app started, asserted to be of that class. */
	protected Intent next(Class<?> screen) {
		// Takes the next started intent off the queue, so each started screen can be consumed only
		// once. Calling this twice for one start fails on the second call.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected <T extends Activity> T startNext(Class<T> screen) {
		return start(screen, next(screen));
	}

	protected void click(Activity activity, int id) {
		// The looper is drained after the click so that handlers the click posted have run before
		// the caller asserts.
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the condition holds; server replies arrive from other threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline. The looper is drained before each check because replies from the
		// stub server are delivered through it. fail() throws, which ends the loop on timeout.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the latest MyToast, which shows its own layout. */
	protected String myToast() {
		// MyToast builds its own view, so the text is read from the R.id.text view inside it, not
		// from the toast's plain text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	protected YejiuAlertDialog dialog() {
		return (YejiuAlertDialog) ShadowDialog.getLatestDialog();
	}
}
