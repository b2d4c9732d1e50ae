/*
 * Runs as a sticky foreground service that watches phone calls and asks the data cache to send a
 * message after each call ends. An outgoing-call broadcast and the call-state listener set the
 * static direction flags. OFFHOOK marks the call as answered and saves a record. IDLE picks the
 * message type from the flags and then resets them. When destroyed, the service unregisters its
 * watchers and starts itself again.
 */
package www5151.cn.activity;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import www5151.cn.R;
import www5151.cn.mode.DataBaseCache;

public class SendMessageService extends Service {
	private static final String TAG = "PhoneStatReceiver";
	TelephonyManager tm;
	/**
	 * These flags are shared across all instances. Each call sets exactly one of inFlag or
	 * outFlag. The matching connecting flag turns true on OFFHOOK. All four are cleared at IDLE once
	 * the call's message has been sent.
	 */
	private static boolean inFlag = false;
	private static boolean inConnectingFlag = false;
	private static boolean outFlag = false;
	private static boolean outConnectingFlag = false;
	/**
	 * incoming_number is replaced only by a non-empty value. hujiao_number is set from the
	 * outgoing-call broadcast.
	 */
	private static String incoming_number = null, hujiao_number = null;
	private DataBaseCache mCache;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("devtag", "start Service");
		super.onCreate();
		Log.e("devtag", "start Service");
		mCache = ((MainApplication) this.getApplication()).getDataSource();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.intent.action.PHONE_STATE");
		// The receiver supplies the dialed number for outgoing calls; the listener drives the
		// state changes.
		this.registerReceiver(callListener, filter);
		tm = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new Notification(R.drawable.kxb,
				getString(R.string.app_name),
				System.currentTimeMillis());
		Intent intents = new Intent(getApplicationContext(),
				FirstPageActivity.class);
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
				intents, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), "挂机短信正在运行",
				"挂机短信正在运行", pendingintent);
		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		// Foreground status comes with an ongoing notification that opens FirstPageActivity.
		// START_STICKY asks the system to recreate the service if it is killed.
		startForeground(4372, notification);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.e("calltag", "服务被杀死了。。。。。。。。。。。。。。");
		// Unregisters the receiver and the call-state listener registered in onCreate.
		this.unregisterReceiver(callListener);
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		stopForeground(true);
		// Starts the service again right after teardown, so stopping it leads straight to a new
		// instance.
		Intent sevice = new Intent(this, SendMessageService.class);
		startService(sevice);
		super.onDestroy();
	}

	private BroadcastReceiver callListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.NEW_OUTGOING_CALL")) {
				// Dialing marks the call as outgoing and clears the incoming flags, so the later
				// IDLE sends the "calling" type to the dialed number.
				inFlag = false;
				inConnectingFlag = false;
				outFlag = true;
				outConnectingFlag = false;
				hujiao_number = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			} else {
				// PHONE_STATE broadcasts act only while the phone is ringing, doing the same as
				// the listener's RINGING case.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					outFlag = false;
					outConnectingFlag = false;
					inFlag = true;
					inConnectingFlag = false;
					break;
				}
			}
		}
	};

	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Only a non-empty number is stored, so an event that carries no number does not erase
			// the caller saved earlier.
			if (!TextUtils.isEmpty(incomingNumber)) {
				incoming_number = incomingNumber;
			}

			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				outFlag = false;
				outConnectingFlag = false;
				inFlag = true;
				inConnectingFlag = false;
				break;
			case TelephonyManager.CALL_STATE_IDLE: {
				mCache.closeRecord();
				// 来电没接通
				if (inFlag && !inConnectingFlag) {
					Log.e("calltag", "来电没有接通发送 ");
					sendMessage(incoming_number, "incomeDisConnect");
				}
				// 来电接通
				else if (inFlag && inConnectingFlag) {
					Log.e("calltag", "来电接通发送 ");
					sendMessage(incoming_number, "incomeConnect");
				}
				// 呼出电话
				else if (outFlag) {
					Log.e("calltag", "呼叫发送");
					sendMessage(hujiao_number, "calling");
				}
				mCache.closeRecord();
				// The reset means a later IDLE with no new call in between sends nothing.
				inFlag = inConnectingFlag = outFlag = outConnectingFlag = false;
			}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// On answer the record is saved with direction "in" or "out"; if neither flag is
				// set, nothing is saved.
				if (inFlag) {
					inConnectingFlag = true;
					saveRecord(incoming_number, "in");
				} else if (outFlag) {
					outConnectingFlag = true;
					saveRecord(hujiao_number, "out");
				}
				break;
			}
		}
	};

	private void sendMessage(String number, String type) {
		// An empty or null number is dropped, so no message goes out when the caller is unknown.
		if (!TextUtils.isEmpty(number)) {
			mCache.sendMessage(number, type);
		}
	}

	private void saveRecord(String number, String type) {
		if (!TextUtils.isEmpty(number)) {
			mCache.saveRecord(number, type);
		}
	}

}
