/*
 * Drives the main screen, FirstPageActivity, through Robolectric with the base class's start,
 * click and next helpers. Its checkboxes and send-method radios write boolean preferences, and a
 * fresh start reads them back. Each menu button opens its own screen, the first start launches
 * SendMessageService, and back asks before leaving. The application also keeps a list of live
 * activities. Preferences in prefs carry state from one start to the next within a test, so the
 * order of clicks in a test matters.
 */
package www5151.cn;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import www5151.cn.activity.AddMsgAndSignePanel;
import www5151.cn.activity.AudioAcitvity;
import www5151.cn.activity.CheckOpportinutiyActivity;
import www5151.cn.activity.FirstPageActivity;
import www5151.cn.activity.HungUpNumberPanel;
import www5151.cn.activity.MainApplication;
import www5151.cn.activity.PayActivity;
import www5151.cn.activity.SendAllContansActivity;
import www5151.cn.activity.SendMessageService;
import www5151.cn.activity.UseShuoMingActivity;
import www5151.cn.util.YejiuAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainPageTest extends AppTestBase {
	/**
	 * BOXES and KEYS are parallel arrays: index i pairs a checkbox id with the preference key it
	 * writes. The key for oneday_repeat is spelled one_day_repeat, so the two arrays must keep the
	 * same order and length.
	 */
	private static final int[] BOXES = { R.id.com_dis, R.id.com_con, R.id.dial, R.id.oneday_repeat };
	private static final String[] KEYS = { "com_dis", "com_con", "dial", "one_day_repeat" };

	/**
	 * The cast is to CompoundButton so that one helper reads both checkboxes and the
	 * phone_send/net_send radio buttons.
	 */
	private boolean checked(Activity page, int id) {
		return ((CompoundButton) page.findViewById(id)).isChecked();
	}

	@Test
	public void boxesStoreTheirKeysAndShowStoredValues() {
		FirstPageActivity page = start(FirstPageActivity.class);
		// Every box starts unchecked on a fresh start, and one click must set its key to true; a
		// false default makes a missing key fail.
		for (int i = 0; i < BOXES.length; i++) {
			assertFalse(checked(page, BOXES[i]));
			click(page, BOXES[i]);
			assertTrue(KEYS[i], prefs.getBoolean(KEYS[i], false));
		}
		// phone_send and net_send share the single send_method key: phone stores true, net stores
		// false. Each default is the opposite of the expected value, so an unwritten key fails the
		// check.
		click(page, R.id.phone_send);
		assertTrue(prefs.getBoolean("send_method", false));
		click(page, R.id.net_send);
		assertFalse(prefs.getBoolean("send_method", true));
		// A second click on dial unticks it and writes false, so after this only dial is off and
		// com_dis, com_con and oneday_repeat stay on.
		click(page, R.id.dial);
		assertFalse(prefs.getBoolean("dial", true));

		// send_method is set back to true because the net_send click left it false; the restarted
		// page must then tick phone_send and not net_send.
		prefs.edit().putBoolean("send_method", true).commit();
		FirstPageActivity again = start(FirstPageActivity.class);
		assertTrue(checked(again, R.id.com_dis));
		assertTrue(checked(again, R.id.com_con));
		assertFalse(checked(again, R.id.dial));
		assertTrue(checked(again, R.id.oneday_repeat));
		assertTrue(checked(again, R.id.phone_send));
		assertFalse(checked(again, R.id.net_send));
	}

	@Test
	public void eachButtonOpensItsScreenAndFinishesThePageUnlessThatScreenReturnsToIt() {
		int[] buttons = { R.id.gaoji, R.id.edit_msg_signe, R.id.all_send, R.id.audio, R.id.opportunity,
				R.id.pay_wangguan, R.id.help };
		// Parallel to buttons: entry i is the screen that button i must open.
		Class<?>[] screens = { HungUpNumberPanel.class, AddMsgAndSignePanel.class, SendAllContansActivity.class,
				AudioAcitvity.class, CheckOpportinutiyActivity.class, PayActivity.class, UseShuoMingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			FirstPageActivity page = start(FirstPageActivity.class);
			// The queue is cleared so next() sees only what this click launched, not anything
			// queued by onCreate or by an earlier pass of the loop.
			shadowOf(app).clearNextStartedActivities();
			click(page, buttons[i]);
			next(screens[i]);
			// all_send and opportunity leave the main page open, and the other five finish it, so
			// isFinishing is expected to equal !returns.
			boolean returns = buttons[i] == R.id.all_send || buttons[i] == R.id.opportunity;
			assertEquals(screens[i].getSimpleName(), !returns, page.isFinishing());
		}
	}

	@Test
	public void firstStartStartsTheServiceOnce() {
		// The test relies on the static flag being true at its start. The second start inside the
		// same test must queue no service.
		assertTrue(FirstPageActivity.isFirstLoad);
		start(FirstPageActivity.class);
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals(SendMessageService.class.getName(), service.getComponent().getClassName());
		start(FirstPageActivity.class);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void backAsksAndCancelKeepsThePage() {
		FirstPageActivity page = start(FirstPageActivity.class);
		page.onBackPressed();
		// Idling runs the posted work, so the dialog exists and shows before it is looked up.
		ShadowLooper.idleMainLooper();
		YejiuAlertDialog dialog = dialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// btn2 is the cancel button: the dialog must close and the page must stay.
		dialog.findViewById(R.id.btn2).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(page.isFinishing());
	}

	@Test
	public void appListsOpenScreensForExitAndDropsClosedOnes() {
		assertSame(app, MainApplication.getInstance());
		// The private activityList is read by reflection. The same list object is checked after
		// the destroy, so it shows additions and removals as they happen.
		List<?> screens = ReflectionHelpers.getField(app, "activityList");
		ActivityController<FirstPageActivity> page = Robolectric.buildActivity(FirstPageActivity.class).setup();
		assertTrue(screens.contains(page.get()));
		// Taking the activity through pause, stop and destroy must remove it from the list.
		page.pause().stop().destroy();
		assertFalse(screens.contains(page.get()));
	}
}
