/*
 * Tests what SendMessageService does when a call ends. Calls are simulated by setting call states
 * on the shadow TelephonyManager and, for outgoing calls, by first sending the new-outgoing-call
 * broadcast. Texts sent from the phone are read from the shadow SmsManager, and texts sent through
 * the gateway are read from the stub server. Together the tests cover which text and signature a
 * call gets, per-number overrides, empty texts, same-day repeats, trial limits, call recordings,
 * the follow-up pop-up and starting on boot. The service is created and started before every test,
 * because it is what reacts to the call-state changes.
 */
package www5151.cn;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import www5151.cn.activity.AudioAcitvity;
import www5151.cn.activity.BootReceiver;
import www5151.cn.activity.FirstPageActivity;
import www5151.cn.activity.LoginActivity;
import www5151.cn.activity.MainApplication;
import www5151.cn.activity.SaveOpportiunityActivty;
import www5151.cn.activity.SendMessageService;
import www5151.cn.bean.OpportunityBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.Tool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CallsTest extends AppTestBase {
	private TelephonyManager tm;
	private DataBaseCache cache;
	private ServiceController<SendMessageService> service;
	/**
	 * A DataLoad created with a dynamic proxy that returns null for every call. It is passed
	 * wherever the DataBaseCache methods require a callback, and the tests never use it.
	 */
	private final DataBaseCache.DataLoad load = (DataBaseCache.DataLoad) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { DataBaseCache.DataLoad.class }, (p, m, a) -> null);

	@Before
	public void phone() {
		server.register("13911112222", "pw", DEVICE_ID);
		// Baseline settings: every kind of call sends, repeats on the same day are off, and
		// send_method true selects the phone's own SMS. The texts are msg for outgoing calls,
		// msg_com for answered calls and msg_com_dis for missed calls, each followed by signe. For
		// example, an answered call to 13800000001 sends "13800000001:接听【王】".
		prefs.edit().putBoolean("com_dis", true).putBoolean("com_con", true).putBoolean("dial", true)
				.putBoolean("one_day_repeat", false).putBoolean("send_method", true).putString("msg", "去电")
				.putString("msg_com", "接听").putString("msg_com_dis", "未接").putString("signe", "【王】")
				.putString("username", "13911112222").putString("password", "pw").commit();
		// Leftover parameters from a previous test would otherwise be returned by the first sent()
		// call.
		sms().clearLastSentMultipartTextMessageParams();
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		cache = ((MainApplication) app).getDataSource();
		// The service is started before any call state changes, so its listener is in place when
		// the helpers below change the state.
		service = Robolectric.buildService(SendMessageService.class).create().startCommand(0, 1);
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	/** "number:text" of the phone SMS sent since the last look, or null. */
	private static String sent() {
		// The parameters are read and then cleared, so each sent() call reports only what was sent
		// since the previous one; a repeated send of the same text is not hidden by the old value.
		// The parts of a multipart message are joined back into one string.
		ShadowSmsManager.TextMultipartParams p = sms().getLastSentMultipartTextMessageParams();
		sms().clearLastSentMultipartTextMessageParams();
		return p == null ? null : p.getDestinationAddress() + ":" + String.join("", p.getParts());
	}

	private void state(int state, String number) {
		// Changing the state on the shadow notifies the registered listeners. Draining the looper
		// runs their handlers before the next state is set.
		shadowOf(tm).setCallState(state, number);
		ShadowLooper.idleMainLooper();
	}

	private void incoming(String number, boolean answered) {
		state(TelephonyManager.CALL_STATE_RINGING, number);
		// An answered call goes ringing → off-hook → idle. A missed call skips off-hook, and that
		// is how the service tells the two apart.
		if (answered) state(TelephonyManager.CALL_STATE_OFFHOOK, null);
		state(TelephonyManager.CALL_STATE_IDLE, null);
	}

	private void outgoing(String number) {
		// The dialled number reaches the app only through this broadcast. The off-hook and idle
		// states that follow do not carry a number.
		app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		ShadowLooper.idleMainLooper();
		state(TelephonyManager.CALL_STATE_OFFHOOK, null);
		state(TelephonyManager.CALL_STATE_IDLE, null);
	}

	private String gatewayText(String number) throws Exception {
		// A gateway send travels over HTTP off the main thread, so its text has to be polled for
		// rather than read at once.
		waitFor(() -> server.lastTextTo(number) != null);
		return server.lastTextTo(number);
	}

	private PhoneNumber row(String number, boolean con, String text, String signe, String method) {
		PhoneNumber row = new PhoneNumber();
		row.setNumber(number);
		row.setComeCallConnect(con);
		row.setSendComeContent(text);
		row.setSigneContent(signe);
		row.setSendMmsMethod(method);
		ArrayList<PhoneNumber> list = new ArrayList<>();
		list.add(row);
		// Saves the single row through the cache's save-hung-number path, so the service finds
		// these settings for the number and uses them in place of the defaults.
		cache.dealOrGetData(load, MainApplication.SAVE_HUNG_NUMBER, list);
		return row;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The content intent of the call pop-up carrying that flag. */
	private Intent popUp(String flag) {
		// Finds the notification whose content intent carries the given "flag" extra, and checks
		// that the intent opens the follow-up screen. Returns null when no notification matches.
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
			if (i != null && flag.equals(i.getStringExtra("flag"))) {
				assertEquals(SaveOpportiunityActivty.class.getName(), i.getComponent().getClassName());
				return i;
			}
		}
		return null;
	}

	@Test
	public void eachCallSendsItsOwnTextWithSignatureByPhoneOrGateway() throws Exception {
		incoming("13800000001", true);
		assertEquals("13800000001:接听【王】", sent());
		incoming("13800000002", false);
		assertEquals("13800000002:未接【王】", sent());
		outgoing("13800000003");
		assertEquals("13800000003:去电【王】", sent());

		// With send_method false, even a default text goes through the gateway, and the phone
		// sends nothing.
		prefs.edit().putBoolean("send_method", false).commit();
		outgoing("13800000004");
		assertEquals("去电【王】", gatewayText("13800000004"));
		assertNull(sent());
	}

	@Test
	public void numberOwnSettingsOverrideDefaultsAndEmptyTextFallsBack() throws Exception {
		// Method "0" sends through the gateway and "1" through the phone. A blank text falls back
		// to the default text, and a null signature falls back to the default signature. The third
		// row has answered-call sending switched off.
		row("13800000011", true, "老客户您好", "【李】", "0");
		row("13800000012", true, " ", null, "1");
		row("13800000013", false, "不发", null, "1");
		incoming("13800000011", true);
		assertEquals("老客户您好【李】", gatewayText("13800000011"));
		assertNull(sent());
		incoming("13800000012", true);
		assertEquals("13800000012:接听【王】", sent());
		incoming("13800000013", true);
		assertNull(sent());
	}

	@Test
	public void boxOffOrEmptyTextSendsNothing() {
		// The outgoing box is off, and the missed-call text is only a space. Both of these cases
		// send nothing, while answered calls still use their own text.
		prefs.edit().putBoolean("dial", false).putString("msg_com_dis", " ").commit();
		outgoing("13800000021");
		assertNull(sent());
		incoming("13800000022", false);
		assertNull(sent());
		incoming("13800000023", true);
		assertEquals("13800000023:接听【王】", sent());
	}

	@Test
	public void sameNumberSameDaySendsAgainOnlyWithRepeat() {
		incoming("13800000031", false);
		assertNotNull(sent());
		// The second missed call from the same number on the same day is suppressed until
		// one_day_repeat is on.
		incoming("13800000031", false);
		assertNull(sent());
		prefs.edit().putBoolean("one_day_repeat", true).commit();
		incoming("13800000031", false);
		assertEquals("13800000031:未接【王】", sent());
		// An idle state with no ringing before it is not treated as a call, so nothing is sent.
		state(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(sent());
	}

	@Test
	public void destroyedServiceStopsFollowingCallsAndRestartsItself() {
		// Destroying the service makes it start itself again. The restart is only queued and the
		// new instance is never created here, so the next call goes unhandled.
		service.destroy();
		assertEquals(SendMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		incoming("13800000041", false);
		assertNull(sent());
	}

	@Test
	public void trialSendsElevenTimesThenShowsExpiry() {
		// Trial mode with no record file sends nothing and posts the expired-trial notification
		// instead. The notification is cleared so the later check starts empty.
		prefs.edit().putBoolean("isTrys", true).putBoolean("one_day_repeat", true).commit();
		incoming("13800000041", false);
		assertNull("trial without record file", sent());
		assertEquals(R.drawable.trys_inviald, shadowOf(notifications()).getNotification(Tool.NOTIFICATION_INVIALD_TRYS).icon);
		notifications().cancelAll();

		// A record file holding "0" allows eleven sends. The twelfth call is blocked, and the
		// expiry notification is posted again.
		Tool.saveFile("0", LoginActivity.path + ".record.txt");
		for (int i = 0; i < 11; i++) {
			incoming("13800000042", false);
			assertEquals("call " + (i + 1), "13800000042:未接【王】", sent());
		}
		assertNull(shadowOf(notifications()).getNotification(Tool.NOTIFICATION_INVIALD_TRYS));
		incoming("13800000042", false);
		assertNull(sent());
		Notification expired = shadowOf(notifications()).getNotification(Tool.NOTIFICATION_INVIALD_TRYS);
		assertEquals(R.drawable.trys_inviald, expired.icon);
	}

	@Test
	public void callsAreRecordedListedPlayedAndDeleted() {
		incoming("13800000051", true);
		outgoing("13800000052");
		// Each call is recorded under in/ or out/ according to its direction, and the file name
		// starts with the other party's number.
		String[] in = new File(DataBaseCache.sd_card + "in/").list(), out = new File(DataBaseCache.sd_card + "out/").list();
		assertEquals(1, in.length);
		assertTrue(in[0].startsWith("13800000051"));
		assertEquals(1, out.length);
		assertTrue(out[0].startsWith("13800000052"));

		prefs.edit().putInt("currentTab", 0).commit();
		FirstPageActivity page = start(FirstPageActivity.class);
		// Intents queued while the first page started are dropped, so that next() returns the one
		// fired by the audio click.
		shadowOf(app).clearNextStartedActivities();
		click(page, R.id.audio);
		AudioAcitvity audio = startNext(AudioAcitvity.class);
		ListView list = audio.findViewById(R.id.content);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("in/" + in[0], list.getAdapter().getItem(0));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/*", play.getType());
		assertEquals(new File(DataBaseCache.sd_card + "in/" + in[0]).getAbsolutePath(), play.getData().getPath());

		// A tick made on the incoming tab does not apply to the outgoing tab. The first delete
		// only shows a toast and keeps the file; after ticking on the outgoing tab, only that
		// recording is deleted.
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		((TabHost) audio.findViewById(R.id.main_tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		assertEquals("out/" + out[0], list.getAdapter().getItem(0));
		click(audio, R.id.haha);
		assertEquals("您还没有选择要删除的录音", myToast());
		assertTrue(new File(DataBaseCache.sd_card + "out/" + out[0]).exists());
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		click(audio, R.id.haha);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new File(DataBaseCache.sd_card + "out/" + out[0]).exists());
		assertTrue(new File(DataBaseCache.sd_card + "in/" + in[0]).exists());
	}

	@Test
	public void callPopUpOpensFollowUpForNewOrKnownNumber() {
		// An unknown number gets a pop-up flagged alreadyNoHave, with the bare number as "obj",
		// and the follow-up screen fills in that number.
		incoming("13800000061", false);
		Intent stranger = popUp("alreadyNoHave");
		assertEquals("13800000061", stranger.getStringExtra("obj"));
		SaveOpportiunityActivty screen = start(SaveOpportiunityActivty.class, stranger);
		assertEquals("13800000061", ((TextView) screen.findViewById(R.id.number)).getText().toString());

		// Once a follow-up exists for the number, the pop-up is flagged alreadyHave and carries
		// the saved OpportunityBean, which fills both name and number.
		cache.saveOpportinumityData(load, "赵经理", "13800000062", "谈价格", "1", "-1");
		outgoing("13800000062");
		Intent known = popUp("alreadyHave");
		assertEquals("赵经理", ((OpportunityBean) known.getSerializableExtra("obj")).getName());
		screen = start(SaveOpportiunityActivty.class, known);
		assertEquals("赵经理", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("13800000062", ((TextView) screen.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void bootStartsServiceOnlyWhenBootStartIsSet() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Boot only starts the service when the bootStart preference is true.
		new BootReceiver().onReceive(app, boot);
		assertNull(shadowOf(app).getNextStartedService());
		prefs.edit().putBoolean("bootStart", true).commit();
		new BootReceiver().onReceive(app, boot);
		assertEquals(SendMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
