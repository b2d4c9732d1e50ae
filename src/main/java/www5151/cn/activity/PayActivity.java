/*
 * Lets the user request a registration code by text message, unlock the app by typing that code
 * back, and check for an update. Pressing pay when no "code0" file exists generates a code from
 * the device id and sends it by SMS. The two receivers registered in onCreate and unregistered in
 * onDestroy react to the sent and delivered broadcasts. The delivery receiver stores the code
 * under "code0" in a transformed form, and verify reverses that transform to compare it with the
 * typed code. The static registeCode carries the generated code from onClick to the delivery
 * receiver.
 */
package www5151.cn.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.Files;
import www5151.cn.util.Tool;
import www5151.cn.util.UpdateApk;

/**
 * 购买界面
 */
public class PayActivity extends ParentActivity implements View.OnClickListener,DataBaseCache.DataLoad{
	private Button pay, verify;
	private EditText xuliecode, registerCode;
	private TextView title, status,status_code;
	private String deceiveId;
	/**
	 * Set in onClick just before sending and read by the delivery receiver, so it must hold the
	 * code of the latest request when the delivery broadcast arrives.
	 */
	private static String registeCode;
	/**
	 * Set to true once a request message has been handed to SmsManager.
	 */
	private boolean alreaySend;
	private Button updateSoft;
	/******************** 短信服务 *********************************/
	// 用来识别发送和接送状态
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	// 发送PendingIntent
	
	private class MsgReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context _context, Intent _intent) {
			// Reads the result code that SmsManager attached to the sent PendingIntent; anything
			// other than RESULT_OK is reported as a failure.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(_context, "发送请求成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(PayActivity.this, "发送请求失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	private BroadcastReceiver sendMessage = new MsgReceive();
	// 接收送达结果
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context _context, Intent _intent) {
			Toast.makeText(PayActivity.this, "您已经成功申请了注册码，付款后等待注册码短信", 1000).show();
			try {
				// Stores code * 2 + 10563123 as decimal text. For code "12345678" this is 24691356
				// + 10563123 = 35254479, and the verify branch undoes it as (35254479 - 10563123)
				// / 2 = 12345678. An 8-digit number stays below the int limit here.
				Files.saveCode("code0", String.valueOf(Integer.parseInt(registeCode) * 2  + 10563123).getBytes());
				Tool.closeProgress();
			} catch (IOException e) {
				e.printStackTrace();
				Tool.closeProgress();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receivers must be registered before any send, since both PendingIntents broadcast to
		// these actions.
		registerReceiver(sendMessage,new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(receiver,new IntentFilter(DELIVERED_SMS_ACTION));
		setContentView(R.layout.pay);
		MainApplication.getInstance().addActivity(this);

		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is both shown as the serial number and used to build the request code and
		// the registered string.
		deceiveId = tm.getDeviceId();

		status = (TextView) findViewById(R.id.status_code);
		if (isSigned) {
			status.setText("已注册");
		} else {
			status.setText("未注册");
		}
		xuliecode = (EditText) findViewById(R.id.xuliecode);
		xuliecode.setText(deceiveId);
		xuliecode.setEnabled(false);
		registerCode = (EditText) findViewById(R.id.register_code);
		pay = (Button) findViewById(R.id.pay);
		verify = (Button) findViewById(R.id.verify);
		title = (TextView) findViewById(R.id.title_name_tv);
		title.setText("注册购买");
		pay.setOnClickListener(this);
		verify.setOnClickListener(this);
		
		updateSoft = (Button) findViewById(R.id.shenji);
		updateSoft.setOnClickListener(this);
		alreaySend=false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shenji:// 检查更新
			mCache.getVersionBean(this, "http://updates.example/guajiduanxin/shengji.txt");
			break;
		case R.id.pay://支付
			if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
				Toast.makeText(this, "SD有问题，无法申请注册", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				byte[]bs=Files.readCode("code0");
				// A null result means no request has been recorded yet; otherwise the user is told
				// a code was already requested.
				if(null==bs){
					Tool.showProgress(this, "", true);
					registeCode = Tool.generateString(8, deceiveId);
					SmsManager smsManager=SmsManager.getDefault();
					Intent sentIntent=new Intent(SENT_SMS_ACTION);
					// Both PendingIntents use request code 0 but carry different actions, so the
					// system keeps them apart.
					PendingIntent sentPI=PendingIntent.getBroadcast(this, 0, sentIntent, 0);
					
					Intent deliverIntent=new Intent(DELIVERED_SMS_ACTION);
					PendingIntent deliverPI=PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
					
					smsManager.sendTextMessage("13900000000", null, "手机机器码为"+deceiveId
							+"的用户购买注册码："+registeCode+"确认付款后，给对方发送注册码", sentPI, deliverPI);
					alreaySend=true;
				}else{
					Toast.makeText(this, "您已经申请过注册码了！  ", 1000).show();
				}
				
			} catch (Exception e) {
				Tool.closeProgress();
				Toast.makeText(this, "购买失败，请重新尝试", 1000).show();
				e.printStackTrace();
				Log.e("dd", e.toString());
			}
			break;
		case R.id.verify:
			if (TextUtils.isEmpty(registerCode.getText().toString())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				byte[]bs=Files.readCode("code0");
				if(null!=bs&&bs.length>0){
					Tool.showProgress(this, "", true);
					
					// Recovers the code stored by the delivery receiver, for example 35254479
					// giving 12345678.
					String str1=String.valueOf((Integer.parseInt(new String(bs))-10563123)/2);
					if (registerCode.getText().toString().trim().equals(str1)) {
						//验证成功
						String str2=String.valueOf(Long.valueOf(Long.parseLong(deceiveId)+-2126313388));
						str2=str2.replace('0','f');
						str2=str2.replace('3','x');
						str2=str2.replace('2','c');
						Files.saveCode("code1", str2.getBytes());
						status.setText("已注册");
						editor.putString("registedStr", str2);
						Tool.closeProgress();
						
						Toast.makeText(this, "注册成功", 1000).show();
					}else{
						Toast.makeText(this, "验证码错误", 1000).show();
					}
				}else{
					Toast.makeText(this, "验证出错", 1000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	public void onTitleBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Instead of returning down the stack, this closes the screen and starts FirstPageActivity
		// with a slide-right animation.
		this.finish();
		Intent intent = new Intent(PayActivity.this, FirstPageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {
	}

	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {
	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
	}

	@Override
	public void onDealOver(Object flag) {
	}

	@Override
	public void onDealOver(VersionBean bean) {
		// Stays empty if the package lookup fails.
		String versionName ="";
		try {
			PackageInfo info=getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName=info.versionName;
			Log.e("versionName", "versionName="+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An update is offered only when the names differ, the server version is not empty and it
		// compares higher as a float. For example, local "1.0" and server "1.1" give 1.1 > 1.0, so
		// the update dialog opens.
		if(null!=bean&&!versionName.equals(bean.getNewVersion())){
			String newVersion=bean.getNewVersion();
			if(!TextUtils.isEmpty(newVersion)){
				final float newV=Float.parseFloat(newVersion);
				final float localV=Float.parseFloat(versionName);
				if(newV>localV){
					new UpdateApk(this).showUpdate(bean);
				}else{
					Toast.makeText(this, "没有新版本", Toast.LENGTH_SHORT).show();
				}
			}			
		}else if(null!=bean){
			Toast.makeText(this, "没有新版本", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "版本更新出现问题", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDealOver(ArrayList<String> videos) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sendMessage);
		unregisterReceiver(receiver);
	}
}
