/*
 * Static helpers for an Android app: one shared progress dialog, a file-backed use counter, plain
 * file read, write and delete, status-bar notifications that open app screens, a network check,
 * random strings and a shortened MD5 hex digest. showProgress and closeProgress do no UI work
 * themselves; they post it to a Handler built when the class loads, so the work runs on that
 * thread's Looper in the order posted, and both read and write the static dialog field.
 * isInvalidTrys keeps its counter as decimal text through readFile and saveFile. The reminder
 * notifications take request codes and ids from static counters, so each reminder stays separate.
 */
package www5151.cn.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import www5151.cn.activity.FirstPageActivity;
import www5151.cn.activity.LoginActivity;
import www5151.cn.activity.SaveOpportiunityActivty;
import www5151.cn.bean.OpportunityBean;

public class Tool {

	/**
	 * Id of the persistent notification: both addIconToStatusbar overloads post under it and
	 * deleteIconToStatusbar cancels it.
	 */
	public static final int NOTIFICATION_ID_HOME = 500000;
	
	/**
	 * Used as both the request code and the notification id of the trial reminder, so each new
	 * reminder replaces the one before.
	 */
	public static final int NOTIFICATION_INVIALD_TRYS = 600000;

	/**
	 * Raised before each reminder's PendingIntent is built, so request codes differ; with flags 0
	 * an equal PendingIntent would otherwise be reused with the extras of an earlier reminder.
	 */
	public static int NOTIFICATION_ID_REMIND = 1000;
	/**
	 * Notification ids for addIconToStatusbar1; the first call posts under 30001.
	 */
	public static int NOTIFICATION_ID_REMIND2 = 30000;

	/**
	 * Holds the most recent dialog from showProgress; closeProgress dismisses only this one and
	 * then nulls it.
	 */
	static YeJiuProgressDialog dialog;
	static Handler handler = new Handler();

	public static void showProgress(final Context activity,
			final String tipStr, final boolean manualDismiss) {
		// Because the work is posted, callers need not be on the Handler's thread; the dialog is
		// created and shown there.
		handler.post(new Runnable() {
			public synchronized void run() {
				// Each call makes a new dialog and overwrites the field, so a dialog from an
				// earlier call that is still showing is no longer reachable from closeProgress.
				dialog = YeJiuProgressDialog.createDialog(activity, tipStr,
						manualDismiss);
				if (dialog != null && !dialog.isShowing()) {
					try {
						Log.i("dialog",
								"if (dialog != null && !dialog.isShowing()) {dialog.show();");
						// Any exception from show() is swallowed, which leaves the dialog created
						// but unshown.
						dialog.show();
					} catch (Exception e) {

					}
				}
			}
		});
	}

	public synchronized static void closeProgress() {
		handler.post(new Runnable() {
			public synchronized void run() {
				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.setIsSheldBack(false);
						dialog.dismiss();
						// Nulling the field makes a second closeProgress do nothing.
						dialog = null;
					} catch (IllegalArgumentException e) {

						System.out.println(e.getMessage());
					}
				}
			}
		});
	}

	// 试用次数检查：超过10次视为过期，否则计数加一
	public static boolean isInvalidTrys(Context context) {
		// The record file must already hold a decimal integer: readFile returns null when the file
		// is missing, and Integer.parseInt(null) throws NumberFormatException. Example: a stored
		// "10" is not above 10, so "11" is written and false is returned; on the next call 11 is
		// above 10, so true is returned and the file is left as it is. A counter starting at 0
		// therefore allows 11 calls.
		boolean isExpire = false;

		String recordTime = readFile(LoginActivity.path+".record.txt");
		int cur = Integer.parseInt(recordTime);
		if(cur>10) {
			Log.e("test", "已经过期");
			isExpire = true;
		} else {
			saveFile(cur + 1 + "", LoginActivity.path+".record.txt");
			Log.e("test", "正常");
		}
		return isExpire;
	}

	/**
	 * The result is uc.getDate(), the value of the response's Date header in milliseconds since
	 * the epoch, as a string (0 if the header is absent). On any exception a toast is shown and
	 * null is returned.
	 */
	public static String getNetTime(Context context) {
		// 根据URL连接获取网络时间
		java.net.URL url = null;
		String netTime = null;
		try {
			// 取得资源对象
			url = new java.net.URL("http://www.bjtime.cn");
			// 生成连接对象
			java.net.URLConnection uc = url.openConnection();
			// 发出连接
			uc.connect();
			// 读取网站日期时间
			long ld = uc.getDate();
			netTime = ld + "";
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "请检查网络", 1000).show();
		}

		return netTime;

	}

	/**
	 * Reads the whole file in 1024-byte chunks and decodes it with the platform default charset.
	 * Returns null when the file does not exist or reading throws.
	 */
	public static String readFile(String filepath) {
		String tmpStr = null;
		try {
			File readFile = null;
			FileInputStream in = null;
			readFile = new File(filepath);
			if (readFile.exists()) {
				in = new FileInputStream(readFile);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int length;
				byte[] buffer = new byte[1024];
				while ((length = in.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
				}
				tmpStr = bos.toString();
				bos.close();
				in.close();
				return tmpStr;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tmpStr;
	}

	/**
	 * Creates missing parent directories and the file itself, then overwrites the whole content
	 * (no append) with the default-charset bytes of the string. IOExceptions are swallowed.
	 */
	public static void saveFile(String toSaveString, String filepath) {
		try {
			File saveFile = new File(filepath);
			if (!saveFile.exists()) {
				File dir = new File(saveFile.getParent());
				dir.mkdirs();
				saveFile.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(saveFile);
			outStream.write(toSaveString.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}

	public static void deleteFile(String filepath) {
		File saveFile = new File(filepath);
		if (saveFile.exists()) {
			saveFile.delete();
		}
	}

	/**
	 * Plays the default sound and clears itself when tapped, opening SaveOpportiunityActivty with
	 * the bean and flag "alreadyHave". The icon passed to the constructor is replaced by
	 * resIdNotify further down, so resIdNotifyContent only sets the initial value.
	 */
	public static void addIconToStatusbar1(Context context,OpportunityBean bean,int resIdNotify,
			int resIdNotifyContent, String contentTitle, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(resIdNotifyContent, contentTitle, System.currentTimeMillis());
		n.flags = n.flags |Notification.FLAG_AUTO_CANCEL; 
		n.defaults |= Notification.DEFAULT_SOUND; 

		Intent i = new Intent(context, SaveOpportiunityActivty.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("opertaion", "new_hung_number_coming");
		i.putExtra("obj", bean);
		i.putExtra("flag", "alreadyHave");
		
		NOTIFICATION_ID_REMIND = NOTIFICATION_ID_REMIND + 1;
		PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID_REMIND, i, 0);
		n.contentIntent = pi;
		n.setLatestEventInfo(context, contentTitle, content, pi);
		n.icon = resIdNotify;
		// This counter, not NOTIFICATION_ID_REMIND, gives the id, so each call adds a new
		// notification. The first call uses request code 1001 and id 30001.
		NOTIFICATION_ID_REMIND2 = NOTIFICATION_ID_REMIND2 + 1;
		nm.notify(NOTIFICATION_ID_REMIND2, n);
	}

	// 状态栏提醒
	public static void addIconToStatusbar2(Context context, String number,int resIdNotify,
			int resIdNotifyContent, String contentTitle, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(resIdNotifyContent, contentTitle, System.currentTimeMillis());
		n.flags = n.flags |Notification.FLAG_AUTO_CANCEL; 
		n.defaults |= Notification.DEFAULT_SOUND; 
		Intent i = new Intent(context, SaveOpportiunityActivty.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("opertaion", "new_hung_number_coming");
		i.putExtra("obj", number);
		i.putExtra("flag", "alreadyNoHave");
		NOTIFICATION_ID_REMIND = NOTIFICATION_ID_REMIND + 1;
		PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID_REMIND, i, 0);
		n.contentIntent = pi;
		Log.e("ggg", "INTENT 2= "+i.toString());
		n.setLatestEventInfo(context, contentTitle, content, pi);
		n.icon = resIdNotify;
		// The shared counter goes up twice per call: the first call uses request code 1001 and id
		// 1002, the next 1003 and 1004. Request codes and ids therefore never repeat across calls
		// of this method.
		NOTIFICATION_ID_REMIND = NOTIFICATION_ID_REMIND + 1;
		nm.notify(NOTIFICATION_ID_REMIND, n);
	}

	// 试用提醒，点击打开首页
	public static void addIconToStatusbar2(Context context,int resIdNotify,
			int resIdNotifyContent, String contentTitle, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(resIdNotifyContent, contentTitle, System.currentTimeMillis());
		n.flags = n.flags |Notification.FLAG_AUTO_CANCEL; 
		n.defaults |= Notification.DEFAULT_SOUND; 
		Intent i = new Intent(context, FirstPageActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A fixed request code and id, so each trial reminder replaces the last. Tapping it opens
		// FirstPageActivity.
		PendingIntent pi = PendingIntent.getActivity(context, Tool.NOTIFICATION_INVIALD_TRYS, i, 0);
		n.contentIntent = pi;
		n.setLatestEventInfo(context, contentTitle, content, pi);
		n.icon = resIdNotify;
		nm.notify(Tool.NOTIFICATION_INVIALD_TRYS, n);
	}

	/**
	 * Only removes the persistent notification; the flag argument has no effect.
	 */
	public static void deleteIconToStatusbar(Activity context, String flag) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(Tool.NOTIFICATION_ID_HOME);
	}

	// 常驻状态栏图标
	public static void addIconToStatusbar(Activity context, int resIdNotify,
			int resIdNotifyContent, String contentTitle, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Empty ticker text. FLAG_ONGOING_EVENT together with FLAG_NO_CLEAR keeps the notification
		// until deleteIconToStatusbar cancels it.
		Notification n = new Notification(resIdNotifyContent, "", System.currentTimeMillis());
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_NO_CLEAR;
		// setFlags changes the activity's own Intent in place and returns it, so tapping the
		// notification reopens that activity with CLEAR_TOP.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				context.getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
				0);
		n.contentIntent = pi;
		n.setLatestEventInfo(context, contentTitle, content, pi);
		n.icon = resIdNotify;
		nm.notify(Tool.NOTIFICATION_ID_HOME, n);
	}

	// 常驻状态栏图标
	public static void addIconToStatusbar(Context context, int resIdNotify,
			int resIdNotifyContent, String contentTitle, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(resIdNotifyContent, "", System.currentTimeMillis());
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_NO_CLEAR;
		Intent i = new Intent(context, FirstPageActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		// setLatestEventInfo also stores pi as the content intent, which is why contentIntent is
		// not set here.
		n.setLatestEventInfo(context, contentTitle, content, pi);
		n.icon = resIdNotify;
		nm.notify(Tool.NOTIFICATION_ID_HOME, n);
	}

	/**
	 * Returns true only when an active network exists and reports itself available. It returns
	 * false when the service is null, when there is no active network, or when an exception
	 * occurs.
	 */
	public static boolean checkNet(Context acitivity) {
		boolean flag = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) acitivity
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
				if (networkinfo == null || !networkinfo.isAvailable()) {
					flag = false;
				} else {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static String generateString(int length, String dico) {
		StringBuffer sb = new StringBuffer();
		Random random = new Random();

		for (int i = 0; i < length; i++) {
			// Each character is drawn at random from dico. A length of 0 gives "". An empty dico
			// makes nextInt(0) throw IllegalArgumentException.
			sb.append(dico.charAt(random.nextInt(dico.length())));
		}
		Log.e("gwy", "sb.toSting=" + sb.toString());
		return sb.toString();
	}

	/**
	 * Returns "" if MD5 is unavailable. The text is hashed as its default-charset bytes.
	 */
	public static String Md5(String plainText) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;

			StringBuffer buf = new StringBuffer("");

			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Maps the signed byte to 0 to 255 and pads it to two lowercase hex digits. For
				// example, byte -1 becomes 255, which gives "ff", and byte 5 gives "05".
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));

			}
			// 取32位摘要的中间16位
			result = buf.toString().substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
}
