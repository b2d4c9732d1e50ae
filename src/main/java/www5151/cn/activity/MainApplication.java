/*
 * Application object that holds a process-wide instance, a list of activities for exit(), the
 * shared DataBaseCache built in onCreate, and integer codes for phone-number tasks.
 * isRegisteSuccess compares the device ID with a stored value after letter substitution and a
 * numeric offset.
 */
package www5151.cn.activity;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.Files;

public class MainApplication extends Application {
	//Activity 管理
	private static MainApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Normally returns the object assigned in onCreate, which the platform runs before any
	 * activity.
	 */
	public static MainApplication getInstance() {
		if (instance == null)
			instance = new MainApplication();
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes every registered activity, then ends the process; activities never removed are
	 * still in the list.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}
	
	private DataBaseCache mDataSource ; 
	public static final int PHONE_CONTANTS = 0;
	public static final int GET_PHONE_CONTANTS = 0;
	public static final int SAVE_PHONE_NUMBER_TO_HUNG_NUMBER = 1;// 把个人手机号码保存到挂机号码
	public static final int GET_HUNG_NUMBER = 2;
	public static final int SAVE_HUNG_NUMBER = 3;
	public static final int DELETE_HUNG_NUMBER = 4;
	public static final int REQUEST_PHONE_NUMBER_MODIFY = 25400;
	public static final int REQUEST_HUNG_NUMBER_MODIFY = 25400;
	public static final int MODIFY_HUNG_NUMBER = 5;
	public static final int GET_HUNG_NUMBER_FIRST = 6;			//第一次获取
	public static final int SAVE_HUNG_NUMBER_MO_SHENG = 7;
	public static final int DELETE_CALL_AUDIO_RECORD = 8;		//删除通话录音任务
	public static final int REQUEST_HUNG_NUMBER_DELETE = 5555;
	public static final int REQUEST_NEW_HUNG_NUMBER = 3333;
	public static final int REQUEST_HUNG_NUMBER_MODIFY_MORE = 4444;
	

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mDataSource = new DataBaseCache(this);
		Log.e("appdev", "application");
		// Resets the first page's first-load flag on each process start.
		FirstPageActivity.isFirstLoad = true;
	}
	
	public DataBaseCache getDataSource() {
		return mDataSource;
	}
	
	public boolean isRegisteSuccess(){
		boolean isRegiste = false;
		try{
		SharedPreferences settings = getSharedPreferences("hung_mms", MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
				TELEPHONY_SERVICE);
		String deceiveIdTem = tm.getDeviceId();
		String resultStr = settings.getString("registedStr", "");
		// Preferences take priority; the "code1" file is read only when the stored string is
		// empty.
		if(TextUtils.isEmpty(resultStr)){
			byte[] resultTmp = Files.readCode("code1");
			if(resultTmp!= null){
				resultStr = new String(resultTmp);
			}
		}
		// Letters are turned back into digits before parsing; any other non-digit makes parseLong
		// throw, which the catch turns into false.
		String aTmp = resultStr.replace('c', '2');
		String bTmp = aTmp.replace('x', '3');
		String cTmp = bTmp.replace('f', '0');
		// the int literal is negative, so the offset is effectively added
		long decoded = Long.parseLong(cTmp) - ((long)0x81430854);
		String result = String.valueOf(decoded);
		// Registered only when the resulting decimal text equals the device ID exactly; any
		// exception, such as a null device ID, leaves the result false.
		isRegiste = deceiveIdTem.equals(result);
		}catch(Exception e){
			e.printStackTrace();
		}
		return isRegiste;
	}
}
