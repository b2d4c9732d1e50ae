/*
 * Login screen that fills the account fields from saved preferences, reads the device ID once, and
 * passes name, password and that ID to the inherited cache's login call when both fields are
 * non-empty. The cache answers through onDealOver(Object) with an integer code: 1 saves the
 * credentials and opens FirstPageActivity, -2 enters trial mode with default reply texts, 2 opens
 * a login web page, and any other code shows a failure toast. The trial button reaches trial mode
 * without contacting the cache and marks a record file on external storage. Only the Object-flag
 * callback has a body; the other DataLoad callbacks are empty.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.Tool;

public class LoginActivity extends ParentActivity implements
		View.OnClickListener, DataBaseCache.DataLoad {
	private TextView title;
	private EditText name, pwd;
	private Button login, regist, trys, request, registNew;
	/**
	 * Read once in onCreate and sent unchanged with every login request.
	 */
	private String deceiveId;
	/**
	 * Root of external storage with a trailing slash; the hidden ".record.txt" marker written by
	 * the trial button and deleted on successful login lives here.
	 */
	public static String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/";
	private TextView downAndroid, downIos, phone, company;
	private CheckBox bootStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// INVISIBLE keeps the control's layout space, unlike GONE.
		findViewById(R.id.refresh).setVisibility(View.INVISIBLE);
		// Registering here lets MainApplication.exit() finish this screen along with the others.
		MainApplication.getInstance().addActivity(this);
		name = (EditText) findViewById(R.id.name);
		name.setText(preference.getString("username", ""));
		regist = (Button) findViewById(R.id.start_retiste);
		regist.setOnClickListener(this);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		// 开机启动
		bootStart = (CheckBox) findViewById(R.id.boot_start);
		// Restores the saved boot-start choice; the listener below writes each change straight
		// back under the same key.
		bootStart.setChecked(preference.getBoolean("bootStart", false));
		bootStart
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						editor.putBoolean("bootStart", isChecked).commit();
					}
				});

		title = (TextView) findViewById(R.id.title_name_tv);
		title.setText("挂机短信登陆");
		pwd = (EditText) findViewById(R.id.pwd);
		pwd.setText(preference.getString("password", ""));
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
				TELEPHONY_SERVICE);
		deceiveId = tm.getDeviceId();
		trys = (Button) findViewById(R.id.trys);
		trys.setOnClickListener(this);
		request = (Button) findViewById(R.id.request);
		request.setOnClickListener(this);

		downAndroid = (TextView) findViewById(R.id.down_and);
		
		downIos = (TextView) findViewById(R.id.down_ios);
		
		company  = (TextView) findViewById(R.id.company);
		phone = (TextView) findViewById(R.id.phone);
		
		SpannableString sp = new SpannableString(
				"安卓挂机短信安装");
		// The link span covers the whole label, so tapping any character opens the page; the
		// LinkMovementMethod set below is what makes the span react to taps.
		sp.setSpan(new URLSpan("http://download.example/anzhuo.html"), 0, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, sp.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		downAndroid.setText(sp);
		downAndroid.setMovementMethod(LinkMovementMethod.getInstance());
		
		SpannableString sp2 = new SpannableString(
				"苹果挂机短信安装");
		sp2.setSpan(new URLSpan("http://download.example/apple.html"), 0, sp2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, sp2.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		downIos.setText(sp2);
		downIos.setMovementMethod(LinkMovementMethod.getInstance());
		
		SpannableString sp3 = new SpannableString(
				"版权:示例企业 ");
		// Both spans start at index 3, so the three-character "版权:" prefix stays plain and only
		// the text after it is linked.
		sp3.setSpan(new URLSpan("http://vendor.example"), 3, sp3.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp3.setSpan(new ForegroundColorSpan(Color.BLUE), 3, sp3.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		company.setText(sp3);
		company.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Both fields must be non-empty; the outcome of the login call is handled in
			// onDealOver, not here.
			if (!TextUtils.isEmpty(name.getText().toString())
					&& !TextUtils.isEmpty(pwd.getText().toString())) {
				mCache.login(this, name.getText().toString(), pwd.getText()
						.toString(), deceiveId);
			} else {
				Toast.makeText(this, "请输入帐号和密码!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.start_retiste: // 注册新帐号
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://anzhuo.vendor.example/register.aspx");
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.request: // 注册新帐号
			// Hands whatever is typed, even empty text, to RegisterActivity as the extras
			// "regName" and "regPwd".
			Intent register = new Intent(this, RegisterActivity.class);
			register.putExtra("regName", name.getText().toString());
			register.putExtra("regPwd", pwd.getText().toString());
			startActivity(register);
			break;
		case R.id.trys:
			// The marker only decides whether the file gets written: when the read gives an empty
			// result the file is created with "0", and both branches then set trial mode, store
			// the same default reply texts and signature, open FirstPageActivity and finish.
			String already = Tool.readFile(path + ".record.txt");
			if (TextUtils.isEmpty(already)) {
				Tool.saveFile("0", path + ".record.txt");
				Intent intent_first = new Intent(this, FirstPageActivity.class);
				// commit() writes synchronously, so the flag is stored before the next screen
				// starts.
				editor.putBoolean("isTrys", true).commit();
				startActivity(intent_first);
				editor.putString("msg", "感谢接听！优质高效一流服务，欢迎随时联系！")
						.commit();
				editor.putString("msg_com", "感谢致电！专业专注行业领先，选择比努力更重要！")
						.commit();
				editor.putString("msg_com_dis", "感谢致电！繁忙未接听，稍后回复您！")
						.commit();
				editor.putString("signe", "科技公司").commit();
				// Called right after startActivity so the slide animation applies to this
				// transition.
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			} else {
				Intent intent_first = new Intent(this, FirstPageActivity.class);
				editor.putBoolean("isTrys", true).commit();
				startActivity(intent_first);
				editor.putString("msg", "感谢接听！优质高效一流服务，欢迎随时联系！")
						.commit();
				editor.putString("msg_com", "感谢致电！专业专注行业领先，选择比努力更重要！")
						.commit();
				editor.putString("msg_com_dis", "感谢致电！繁忙未接听，稍后回复您！")
						.commit();
				editor.putString("signe", "科技公司").commit();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> list) {
	}

	@Override
	public void onDealOver(Object flag) {
		// The flag is cast to Integer, so the caller must pass an Integer; another type throws
		// ClassCastException and null throws NullPointerException.
		if ((Integer) flag == 1) {
			// A successful login leaves trial mode and removes the trial marker file.
			editor.putBoolean("isTrys", false).commit();
			Tool.deleteFile(path + ".record.txt");
			String currentName = name.getText().toString();
			String origneName = preference.getString("username", "");
			// The cache is cleared only when a different account logs in, e.g. saved "a" and typed
			// "b"; logging in again as "a" keeps cached data.
			if (!origneName.equals(currentName)) {
				mCache.clearCache();
			}
			editor.putString("username", currentName).commit();
			editor.putString("password", pwd.getText().toString()).commit();

			preference.edit().putString("helpContent", "").commit();
			Intent intent_first = new Intent(this, FirstPageActivity.class);
			startActivity(intent_first);

			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			finish();
		} else if ((Integer) flag == -2) {
			Intent intent_first = new Intent(this, FirstPageActivity.class);
			editor.putBoolean("isTrys", true).commit();
			startActivity(intent_first);
			editor.putString("msg", "感谢接听！优质高效一流服务，欢迎随时联系！")
					.commit();
			editor.putString("msg_com", "感谢致电！专业专注行业领先，选择比努力更重要！")
					.commit();
			editor.putString("msg_com_dis", "感谢致电！繁忙未接听，稍后回复您！")
					.commit();
			editor.putString("signe", "【科技公司】").commit();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			finish();
		} else if ((Integer) flag == 2) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://anzhuo.vendor.example/login3.aspx");
			intent.setData(content_url);
			startActivity(intent);
		} else {
			// Every other code, such as 0 or -1, ends here.
			Toast.makeText(this, "登陆失败！", 1000).show();
		}

	}

	@Override
	public void onDataDown(ArrayList<PhoneNumber> list, int type) {
	}

	@Override
	public void onDealOver(VersionBean info) {
	}

	@Override
	public void onDealOver(ArrayList<String> list) {
	}

	/**
	 * Delegates to onBackPressed, which only finishes this screen.
	 */
	public void onTitleBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> list) {
	}

}
