/*
 * Central data helper covering a SQLite database with three tables (hung-up number settings, send
 * records, opportunities), the phone's contacts, call recording to external storage, and HTTP
 * calls to the gateway. Local operations run on the caller's thread and report through DataLoad
 * before returning. Each server call runs on a new thread and posts its result to the main looper.
 * sendMessage ties these together after a call: it uses the number's settings or falls back to
 * home-screen defaults from the hung_mms preferences, sends by SMS or gateway, logs the send and
 * posts a notification. saveRecord and closeRecord share mRecorder and mRecordFile.
 */
package www5151.cn.mode;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import www5151.cn.R;
import www5151.cn.activity.MainApplication;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.OpportunityBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.util.Tool;

/**
 * 数据中心：本地数据库、通讯录、录音和服务器接口。
 * 本地数据在调用线程上处理后立即回调；服务器请求在子线程执行，结果回到主线程。
 */
public class DataBaseCache extends SQLiteOpenHelper {
	private static final String HOST = "http://anzhuo.vendor.example/";
	/**
	 * The column order must match the indexes readNumbers reads, from 0 for number through 10 for
	 * send_method.
	 */
	private static final String NUMBER_COLUMNS = "number, name, com_con, com_dis, dial, repeat, content, content_com, content_com_dis, signe, send_method";
	/**
	 * Ends with a space so that WHERE clauses can be appended directly. readOpportunities reads
	 * its columns by these indexes.
	 */
	private static final String OPPORTUNITY_COLUMNS = "SELECT idd, name, phone, content, kind, time FROM opportunity ";
	/**
	 * 录音等文件在SD卡上的目录，以"/"结尾
	 */
	public static String sd_card;

	private Context mContext;
	private SharedPreferences preference;
	/**
	 * Bound to the main looper, so DataLoad callbacks for network calls run where they can touch
	 * views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null only while a recording is running; closeRecord releases it and clears it together
	 * with mRecordFile.
	 */
	private MediaRecorder mRecorder;
	private FileOutputStream mRecordFile;

	/**
	 * Callbacks for every operation of this class. Each operation fires one overload, so
	 * implementers leave the rest empty.
	 */
	public interface DataLoad {
		void onDataDown(ArrayList<? extends ObjBean> data);

		void onDataDown(ArrayList<PhoneNumber> data, int flag);

		void onDataDown2(ArrayList<ObjBean> data);

		void onDealOver(Object flag);

		void onDealOver(VersionBean bean);

		void onDealOver(ArrayList<String> videos);
	}

	public DataBaseCache(Context context) {
		// Schema version 1. onCreate runs only when the database file does not exist yet, and
		// onUpgrade does nothing.
		super(context, "hung_mms.db", null, 1);
		mContext = context;
		// This preferences file holds the keys read below: login, global messages, signature and
		// home-screen defaults.
		preference = context.getSharedPreferences("hung_mms", Context.MODE_PRIVATE);
		// Overwrites the static path on every construction.
		sd_card = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hungup_mms/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// number is the primary key, so each phone number has one settings row. Booleans from
		// ContentValues are stored as 1 or 0.
		db.execSQL("CREATE TABLE hung_number (number TEXT PRIMARY KEY, name TEXT, com_con INTEGER, com_dis INTEGER,"
				+ " dial INTEGER, repeat INTEGER, content TEXT, content_com TEXT, content_com_dis TEXT, signe TEXT, send_method TEXT)");
		// One row per send, with time in epoch milliseconds; sentToday counts these rows.
		db.execSQL("CREATE TABLE send_record (number TEXT, time INTEGER)");
		// time is stored as text in yyyy-MM-dd HH:mm:ss form, so sorting it as a string is also
		// chronological.
		db.execSQL("CREATE TABLE opportunity (idd INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT, content TEXT, kind TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/********************************** 挂机号码和通讯录 **********************************/

	public void dealOrGetData(DataLoad load, int flag, ArrayList<PhoneNumber> list) {
		// flag picks the operation. Only the save and modify cases read list, and SAVE_HUNG_NUMBER
		// and SAVE_HUNG_NUMBER_MO_SHENG use only its first element. Importing contacts reports
		// nothing back.
		SQLiteDatabase db = getWritableDatabase();
		switch (flag) {
		case MainApplication.GET_PHONE_CONTANTS:// 手机通讯录
			load.onDataDown(contacts());
			break;
		case MainApplication.SAVE_PHONE_NUMBER_TO_HUNG_NUMBER:// 通讯录号码加入挂机号码，用首页的默认设置
			for (PhoneNumber contact : list) {
				// Imported contacts get the home-screen defaults. CONFLICT_IGNORE leaves an
				// existing row and its settings untouched when the number is already stored.
				PhoneNumber number = defaults(contact.getNumber());
				number.setName(contact.getName());
				db.insertWithOnConflict("hung_number", null, values(number), SQLiteDatabase.CONFLICT_IGNORE);
			}
			break;
		case MainApplication.GET_HUNG_NUMBER:
			load.onDataDown(hungNumbers());
			break;
		case MainApplication.SAVE_HUNG_NUMBER:
			// A number that is already stored reports -2 through onDealOver and inserts nothing;
			// otherwise the refreshed list is returned.
			if (findNumber(list.get(0).getNumber()) != null) {
				load.onDealOver(-2);
			} else {
				db.insert("hung_number", null, values(list.get(0)));
				load.onDataDown(hungNumbers());
			}
			break;
		case MainApplication.MODIFY_HUNG_NUMBER:
			for (PhoneNumber number : list) {
				ContentValues values = values(number);
				// An empty name is dropped from the update so the stored name stays, for example
				// when only the message of an imported contact is edited.
				if (TextUtils.isEmpty(number.getName())) {
					values.remove("name");
				}
				db.update("hung_number", values, "number=?", new String[] { number.getNumber() });
			}
			load.onDataDown(hungNumbers());
			break;
		case MainApplication.GET_HUNG_NUMBER_FIRST:
			// Same list as GET_HUNG_NUMBER, but sent through the two-argument overload so the
			// caller can tell this load apart.
			load.onDataDown(hungNumbers(), MainApplication.GET_HUNG_NUMBER_FIRST);
			break;
		case MainApplication.SAVE_HUNG_NUMBER_MO_SHENG:// 陌生号码
			// A stranger's number replaces any existing row for that number, then reports 1.
			db.insertWithOnConflict("hung_number", null, values(list.get(0)), SQLiteDatabase.CONFLICT_REPLACE);
			load.onDealOver(1);
			break;
		default:
			break;
		}
	}

	public void delete(DataLoad load, int flag, ArrayList<CharSequence> numbers) {
		// Deletes each number by exact match, then returns the remaining list.
		for (CharSequence number : numbers) {
			getWritableDatabase().delete("hung_number", "number=?", new String[] { number.toString() });
		}
		load.onDataDown(hungNumbers());
	}

	public void clearCache() {
		SQLiteDatabase db = getWritableDatabase();
		// Empties all three tables; preferences and recording files are not touched.
		db.delete("hung_number", null, null);
		db.delete("send_record", null, null);
		db.delete("opportunity", null, null);
	}

	/**
	 * 搜索通讯录中姓名或号码包含关键字的联系人
	 */
	public void search(DataLoad load, String key) {
		ArrayList<PhoneNumber> found = new ArrayList<PhoneNumber>();
		// Reads the contacts afresh for each search and keeps entries whose name or number
		// contains the key as a case-sensitive substring.
		for (PhoneNumber contact : contacts()) {
			if (contains(contact.getName(), key) || contains(contact.getNumber(), key)) {
				found.add(contact);
			}
		}
		load.onDataDown(found);
	}

	private static boolean contains(String text, String key) {
		// A null name or number never matches.
		return text != null && text.contains(key);
	}

	private ArrayList<PhoneNumber> contacts() {
		ArrayList<PhoneNumber> list = new ArrayList<PhoneNumber>();
		// Each phone entry is its own row, so a contact with two numbers appears twice.
		Cursor c = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty list.
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			PhoneNumber contact = new PhoneNumber();
			contact.setName(c.getString(0));
			contact.setNumber(c.getString(1));
			list.add(contact);
		}
		c.close();
		return list;
	}

	private ArrayList<PhoneNumber> hungNumbers() {
		// Ordering by rowid lists numbers in insertion order.
		return readNumbers(getReadableDatabase().rawQuery("SELECT " + NUMBER_COLUMNS + " FROM hung_number ORDER BY rowid", null));
	}

	private PhoneNumber findNumber(String number) {
		ArrayList<PhoneNumber> found = readNumbers(getReadableDatabase().rawQuery(
				"SELECT " + NUMBER_COLUMNS + " FROM hung_number WHERE number=?", new String[] { number }));
		// Returns null when no row has exactly that number.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Closes the cursor it is given; the column indexes follow NUMBER_COLUMNS.
	 */
	private ArrayList<PhoneNumber> readNumbers(Cursor c) {
		ArrayList<PhoneNumber> list = new ArrayList<PhoneNumber>();
		while (c.moveToNext()) {
			PhoneNumber number = new PhoneNumber();
			number.setNumber(c.getString(0));
			number.setName(c.getString(1));
			// Stored booleans come back as integers, so 1 means true and any other value false.
			number.setComeCallConnect(c.getInt(2) == 1);
			number.setComeCallDisConnect(c.getInt(3) == 1);
			number.setDial(c.getInt(4) == 1);
			number.setWhetherRepeatSend(c.getInt(5) == 1);
			number.setSendContent(c.getString(6));
			number.setSendComeContent(c.getString(7));
			number.setSendComeContentDis(c.getString(8));
			number.setSigneContent(c.getString(9));
			number.setSendMmsMethod(c.getString(10));
			list.add(number);
		}
		c.close();
		return list;
	}

	/**
	 * Keys match the hung_number columns, and a null getter value is stored as NULL.
	 */
	private static ContentValues values(PhoneNumber number) {
		ContentValues values = new ContentValues();
		values.put("number", number.getNumber());
		values.put("name", number.getName());
		values.put("com_con", number.isComeCallConnect());
		values.put("com_dis", number.isComeCallDisConnect());
		values.put("dial", number.isDial());
		values.put("repeat", number.isWhetherRepeatSend());
		values.put("content", number.getSendContent());
		values.put("content_com", number.getSendComeContent());
		values.put("content_com_dis", number.getSendComeContentDis());
		values.put("signe", number.getSigneContent());
		values.put("send_method", number.getSendMmsMethod());
		return values;
	}

	/**
	 * 首页的默认发送设置，短信内容留空即用全局短信
	 */
	private PhoneNumber defaults(String number) {
		// Name, message texts and signature stay unset, so orGlobal later substitutes the global
		// texts.
		PhoneNumber phone = new PhoneNumber();
		phone.setNumber(number);
		phone.setComeCallDisConnect(preference.getBoolean("com_dis", false));
		phone.setComeCallConnect(preference.getBoolean("com_con", false));
		phone.setDial(preference.getBoolean("dial", false));
		phone.setWhetherRepeatSend(preference.getBoolean("one_day_repeat", false));
		// The send_method box becomes "1" for sending from the phone and "0" for the gateway,
		// which is the value sendMessage checks.
		phone.setSendMmsMethod(preference.getBoolean("send_method", false) ? "1" : "0");
		return phone;
	}

	/********************************** 机会管理 **********************************/

	public void getOpportinutiyData(DataLoad load, String kind, int page) {
		// Pages hold 8 rows, newest time first with idd breaking ties. Page 2, for example, skips
		// 16 rows and returns rows 17 to 24. Results go through onDataDown2.
		load.onDataDown2(readOpportunities(getReadableDatabase().rawQuery(OPPORTUNITY_COLUMNS
				+ "WHERE kind=? ORDER BY time DESC, idd DESC LIMIT 8 OFFSET ?", new String[] { kind, String.valueOf(page * 8) })));
	}

	public void getSearhOpportinutiyData(DataLoad load, String key) {
		// The key is wrapped in %, so it matches anywhere in name or phone, and any % or _ inside
		// the key also acts as a wildcard.
		load.onDataDown(readOpportunities(getReadableDatabase().rawQuery(OPPORTUNITY_COLUMNS
				+ "WHERE name LIKE ? OR phone LIKE ? ORDER BY time DESC, idd DESC", new String[] { "%" + key + "%", "%" + key + "%" })));
	}

	public void saveOpportinumityData(DataLoad load, String name, String phone, String content, String kind, String idd) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("phone", phone);
		values.put("content", content);
		values.put("kind", kind);
		// idd "-1" marks a new record, which gets the current time. An update leaves the original
		// time in place.
		if ("-1".equals(idd)) {
			values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			getWritableDatabase().insert("opportunity", null, values);
		} else {
			getWritableDatabase().update("opportunity", values, "idd=?", new String[] { idd });
		}
		// Reports the kind as an Integer so the caller knows which category changed. A kind that
		// is not numeric throws NumberFormatException here, after the write.
		load.onDealOver(Integer.valueOf(kind));
	}

	/**
	 * Closes the cursor; the column indexes follow OPPORTUNITY_COLUMNS.
	 */
	private ArrayList<ObjBean> readOpportunities(Cursor c) {
		ArrayList<ObjBean> list = new ArrayList<ObjBean>();
		while (c.moveToNext()) {
			OpportunityBean bean = new OpportunityBean();
			bean.setIdd(c.getString(0));
			bean.setName(c.getString(1));
			bean.setPhone(c.getString(2));
			bean.setSendMsg(c.getString(3));
			bean.setJihuifenlei(c.getString(4));
			bean.setTime(c.getString(5));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/********************************** 挂机短信 **********************************/

	/**
	 * 通话结束后按号码的设置（没有则用首页的默认设置）发送挂机短信，然后弹出机会提醒
	 */
	public void sendMessage(String number, String type) {
		// In trial mode, an expired trial, or any exception while checking it, posts a
		// notification and returns before anything is sent, recorded or notified.
		if (preference.getBoolean("isTrys", false)) {
			boolean invalid;
			try {
				invalid = Tool.isInvalidTrys(mContext);
			} catch (Exception e) {
				invalid = true;
			}
			if (invalid) {
				Tool.addIconToStatusbar2(mContext, R.drawable.trys_inviald, R.drawable.trys_inviald, "试用已结束",
						"挂机短信试用次数已用完，请注册购买");
				return;
			}
		}
		// Per-number settings take precedence; a number without a row uses the home-screen
		// defaults.
		PhoneNumber phone = findNumber(number);
		if (phone == null) {
			phone = defaults(number);
		}
		boolean on;
		String text;
		// type chooses both the switch and the global fallback key. "calling" uses dial and msg,
		// "incomeConnect" uses com_con and msg_com, and any other value uses com_dis and
		// msg_com_dis.
		if ("calling".equals(type)) {
			on = phone.isDial();
			text = orGlobal(phone.getSendContent(), "msg");
		} else if ("incomeConnect".equals(type)) {
			on = phone.isComeCallConnect();
			text = orGlobal(phone.getSendComeContent(), "msg_com");
		} else {
			on = phone.isComeCallDisConnect();
			text = orGlobal(phone.getSendComeContentDis(), "msg_com_dis");
		}
		// Sends only when that case is switched on, the text is not blank, and either repeats are
		// allowed or nothing has gone to this number since local midnight.
		if (on && !TextUtils.isEmpty(text.trim()) && (phone.isWhetherRepeatSend() || !sentToday(number))) {
			// The signature is appended directly with no separator.
			String content = text + orGlobal(phone.getSigneContent(), "signe");
			if ("1".equals(phone.getSendMmsMethod())) {
				SmsManager sms = SmsManager.getDefault();
				// divideMessage splits long text into parts, so it goes out as one multipart
				// message.
				sms.sendMultipartTextMessage(number, null, sms.divideMessage(content), null, null);
			} else {
				// The gateway send passes no Reply, so a failure only reaches the log.
				call(url("send.aspx", "name", preference.getString("username", ""), "pwd",
						preference.getString("password", ""), "numbers", number, "content", content), null);
			}
			// The record is written right after the send is started, whatever its outcome, and
			// sentToday counts it.
			ContentValues record = new ContentValues();
			record.put("number", number);
			record.put("time", System.currentTimeMillis());
			getWritableDatabase().insert("send_record", null, record);
		}
		// Runs after every call whether or not a message was sent. A phone that already has an
		// opportunity shows its newest one, and an unknown phone offers to add it.
		ArrayList<ObjBean> known = readOpportunities(getReadableDatabase().rawQuery(OPPORTUNITY_COLUMNS
				+ "WHERE phone=? ORDER BY idd DESC LIMIT 1", new String[] { number }));
		if (known.isEmpty()) {
			Tool.addIconToStatusbar2(mContext, number, R.drawable.notifivation, R.drawable.notifivation, "新号码来电",
					number + " 点击添加到机会管理");
		} else {
			OpportunityBean bean = (OpportunityBean) known.get(0);
			Tool.addIconToStatusbar1(mContext, bean, R.drawable.notifivation, R.drawable.notifivation, "机会管理",
					bean.getName() + " " + number + " 点击查看");
		}
	}

	private String orGlobal(String text, String key) {
		// Null or blank text falls back to the preference value; for example, a number message of
		// "  " uses msg instead.
		return text == null || text.trim().length() == 0 ? preference.getString(key, "") : text;
	}

	private boolean sentToday(String number) {
		// Builds today's local midnight; any record at or after it counts as sent today.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM send_record WHERE number=? AND time>=?",
				new String[] { number, String.valueOf(today.getTimeInMillis()) });
		// COUNT(*) always returns exactly one row, so moveToFirst has a row to read.
		c.moveToFirst();
		boolean sent = c.getInt(0) > 0;
		c.close();
		return sent;
	}

	/********************************** 通话录音 **********************************/

	public void saveRecord(String number, String type) {
		// Stops any running recording first, so only one file is open at a time.
		closeRecord();
		try {
			File dir = new File(sd_card + type);
			dir.mkdirs();
			// Files are named number_yyyyMMddHHmmss.3gp inside the type subfolder, so two
			// recordings of the same number within one second get the same name.
			mRecordFile = new FileOutputStream(new File(dir, number + "_"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".3gp"));
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The recorder writes through the open file descriptor, which closeRecord closes after
			// stopping.
			mRecorder.setOutputFile(mRecordFile.getFD());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// Any setup failure releases whatever was already opened.
			Log.e("DataBaseCache", "record failed", e);
			closeRecord();
		}
	}

	public void closeRecord() {
		if (mRecorder != null) {
			try {
				// stop throws when nothing was recorded. The exception is logged and release still
				// runs.
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.e("DataBaseCache", "stop record", e);
			}
			mRecorder.release();
			mRecorder = null;
		}
		if (mRecordFile != null) {
			try {
				mRecordFile.close();
			} catch (IOException e) {
				Log.e("DataBaseCache", "close record", e);
			}
			mRecordFile = null;
		}
	}

	/**
	 * rx is the subfolder. Names are sorted, which with the number_timestamp naming groups them by
	 * number, then time. Paths are returned relative to sd_card, such as "in/" plus the name, and
	 * a missing folder gives an empty list.
	 */
	public void getAudios(DataLoad load, String rx) {
		ArrayList<String> audios = new ArrayList<String>();
		String[] names = new File(sd_card + rx).list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				audios.add(rx + "/" + name);
			}
		}
		load.onDealOver(audios);
	}

	public void deleteAudio(DataLoad load, int tab, ArrayList<String> audios) {
		for (String audio : audios) {
			new File(sd_card + audio).delete();
		}
		// Tab 0 reloads the in folder; any other tab reloads the out folder.
		getAudios(load, tab == 0 ? "in" : "out");
	}

	/********************************** 服务器接口 **********************************/

	public void login(DataLoad load, String name, String pwd, String imei) {
		// The reply code reaches onDealOver(Object) as an Integer from toCode.
		callForCode(load, url("login.aspx", "name", name, "pwd", pwd, "imei", imei));
	}

	public void register(DataLoad load, String name, String pwd, String imei) {
		callForCode(load, url("register.aspx", "name", name, "pwd", pwd, "imei", imei));
	}

	/**
	 * 服务器把本地生成的验证码短信发到该号码
	 */
	public void verifyMutiply(DataLoad load, String phone, String code) {
		callForCode(load, url("verify.aspx", "phone", phone, "code", code));
	}

	public void saveToServer(DataLoad load, String msg, String msg_com, String msg_com_dis, String signe, String name,
			String pwd) {
		callForCode(load, url("savemsg.aspx", "name", name, "pwd", pwd, "msg", msg, "msg_com", msg_com, "msg_com_dis",
				msg_com_dis, "signe", signe));
	}

	public void feedBack(DataLoad load, String name, String pwd, String content) {
		callForCode(load, url("feedback.aspx", "name", name, "pwd", pwd, "content", content));
	}

	public void getHelpContent(final DataLoad load, String name, String pwd) {
		call(url("help.aspx", "name", name, "pwd", pwd), new Reply() {
			@Override
			public void onReply(String body) {
				// A failed request is delivered as an empty string instead of null.
				load.onDealOver(body == null ? "" : body);
			}
		});
	}

	public void getVersionBean(final DataLoad load, String versionUrl) {
		call(versionUrl, new Reply() {
			@Override
			public void onReply(String body) {
				// bean stays null when the body is null or not JSON, and that null is delivered.
				// Missing keys become empty strings through optString.
				VersionBean bean = null;
				try {
					JSONObject json = new JSONObject(body);
					bean = new VersionBean();
					bean.setNewVersion(json.optString("NewVersion"));
					bean.setNewBag(json.optString("NewBag"));
					bean.setNewContent(json.optString("NewContent"));
				} catch (Exception e) {
					Log.e("DataBaseCache", "version", e);
				}
				load.onDealOver(bean);
			}
		});
	}

	/**
	 * 通过网关群发，numbers以逗号分隔
	 */
	public void setAllPeople(final Context context, String numbers, String content, String signe) {
		call(url("send.aspx", "name", preference.getString("username", ""), "pwd", preference.getString("password", ""),
				"numbers", numbers, "content", content + signe), new Reply() {
			@Override
			public void onReply(String body) {
				// The toast shows the count the gateway returns; for example, "3" shows 成功发送3条短信,
				// while -2 or 0 shows failure.
				Integer sent = toCode(body);
				Toast.makeText(context, sent > 0 ? "成功发送" + sent + "条短信" : "发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 把保存的购买凭证还原成文字
	 */
	public String jiemi(String code) {
		try {
			// Invalid Base64, or any other decoding error, returns an empty string.
			return new String(Base64.decode(code, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private interface Reply {
		/**
		 * body为null表示请求失败
		 */
		void onReply(String body);
	}

	private void callForCode(final DataLoad load, String url) {
		call(url, new Reply() {
			@Override
			public void onReply(String body) {
				load.onDealOver(toCode(body));
			}
		});
	}

	/**
	 * 网络不通为-2，无法识别的回复为0
	 */
	private static Integer toCode(String body) {
		if (body == null) {
			return -2;
		}
		try {
			// Surrounding whitespace is allowed; for example, " 1\n" gives 1.
			return Integer.valueOf(body.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String url(String page, String... params) {
		// params alternate names and values, so their count must be even. Values are URL-encoded
		// and null becomes empty. For example, url("help.aspx", "name", "a b", "pwd", null) gives
		// HOST + "help.aspx?name=a+b&pwd=".
		StringBuilder url = new StringBuilder(HOST).append(page);
		try {
			for (int i = 0; i < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported by Java, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return url.toString();
	}

	private void call(final String url, final Reply reply) {
		// Each call starts its own thread with no queue, so replies from several calls can arrive
		// in any order.
		new Thread() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// 15-second limits apply to connecting and to each read.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					// An error status makes getInputStream throw, which ends as a null body.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length;
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					in.close();
					conn.disconnect();
					body = out.toString("UTF-8").trim();
				} catch (Exception e) {
					Log.e("DataBaseCache", "request failed: " + url, e);
				}
				// A null reply means nothing is reported. Otherwise the result is posted to the
				// main thread even when it is null.
				if (reply != null) {
					final String result = body;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							reply.onReply(result);
						}
					});
				}
			}
		}.start();
	}
}
