/*
 * Collects an account name, a password and a 5-digit verification code, and submits a registration
 * only when the code matches and the agreement has been accepted. initViews generates the code and
 * stores it under "verifyCode" in preferences. The get-code button passes it with the name to
 * mCache.verifyMutiply, and submit compares the typed code with the stored one. The screen
 * switches between the form pane (main) and the agreement pane (xieyi). tipAgree mirrors the agree
 * checkbox and gates submission. onDealOver closes the screen when the callback flag is 2.
 */
package www5151.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;

/**
 * 注册界面
 * 
 */
@SuppressWarnings("deprecation")
public class RegisterActivity extends ParentActivity implements View.OnClickListener,DataBaseCache.DataLoad{
	private EditText name, pwd,verifycode;
	private Button submit,read;
	private String deceiveId;
	private Button getVerifyCode;
	/**
	 * Generated once per onCreate, so reopening the screen replaces the code that an earlier
	 * request sent out.
	 */
	private String locVerifyCode;
	private TextView title;
	private CheckBox agree,tipAgree;
	private LinearLayout main,xieyi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe);
		initViews();
	}

	private void initViews() {
		name = (EditText) findViewById(R.id.name);
		pwd = (EditText) findViewById(R.id.pwd);
		verifycode=(EditText) findViewById(R.id.verify_code);
		getVerifyCode=(Button) findViewById(R.id.get_verify_code);
		
		submit = (Button) findViewById(R.id.submit);
		getVerifyCode.setOnClickListener(this);
		submit.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title_name_tv);
		title.setText("注册界面");
		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		deceiveId = tm.getDeviceId();
		Intent intent = getIntent();
		// The name and password can be prefilled from the "regName" and "regPwd" extras.
		if (!TextUtils.isEmpty(intent.getStringExtra("regName"))) {
			name.setText(intent.getStringExtra("regName"));
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("regPwd"))) {
			pwd.setText(intent.getStringExtra("regPwd"));
		}
		locVerifyCode=getRandomString(5);
		// Committed right away so the submit branch can read the same value back from preference.
		editor.putString("verifyCode", locVerifyCode).commit();
		read=(Button) findViewById(R.id.read);
		read.setOnClickListener(this);
		agree=(CheckBox) findViewById(R.id.agree);
		agree.setChecked(false);
		agree.setOnClickListener(this);
		
		main=(LinearLayout) findViewById(R.id.main);
		xieyi=(LinearLayout) findViewById(R.id.xieyi);
		main.setVisibility(View.VISIBLE);
		xieyi.setVisibility(View.GONE);
		tipAgree=(CheckBox) findViewById(R.id.agree_tip);
		tipAgree.setChecked(false);
		// tipAgree is never clicked directly; it only reflects the agree checkbox when the form
		// pane is shown again.
		tipAgree.setEnabled(false);
		tipAgree.setVisibility(View.GONE);
	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {
	}

	@Override
	public void onDealOver(Object flag) {
		// The flag must be an Integer. Only the value 2 closes the screen, and other values leave
		// it open.
		if((Integer)flag==2){
			this.finish();
		}
	}

	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {
	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
	}

	@Override
	public void onDealOver(VersionBean bean) {
	}

	@Override
	public void onDealOver(ArrayList<String> videos) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			if (TextUtils.isEmpty(name.getText().toString()) || TextUtils.isEmpty(pwd.getText().toString())) {
				Toast.makeText(this, "请输入帐号和密码!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(verifycode.getText().toString())){
				Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty default never matches, because the empty-input check above has already
			// returned.
			String verifyCode=preference.getString("verifyCode", "");
			if(!verifycode.getText().toString().equals(verifyCode)){
				Toast.makeText(this, "验证码不正确!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Registration is sent only after the agreement pane has been opened and agree
			// checked, because read clears both checkboxes.
			if(tipAgree.isChecked()){
				mCache.register(this, name.getText().toString(), pwd.getText().toString(), deceiveId);
			}else{
				Toast.makeText(this, "注册协议需要阅读同意", 3000).show();
			}
			break;
		case R.id.agree:
			
			main.setVisibility(View.VISIBLE);
			xieyi.setVisibility(View.GONE);
			// Returns from the agreement pane to the form and carries over whether the user
			// agreed.
			tipAgree.setChecked(agree.isChecked());
			title.setText("注册界面");
			tipAgree.setVisibility(View.VISIBLE);
			break;
		case R.id.get_verify_code:
			if (TextUtils.isEmpty(name.getText().toString()) || TextUtils.isEmpty(pwd.getText().toString())) {
				Toast.makeText(this, "请输入帐号和密码!", Toast.LENGTH_SHORT).show();
				return;
	            }
			//获取验证码
			mCache.verifyMutiply(this, name.getText().toString(),locVerifyCode);
			break;
		case R.id.read:
			main.setVisibility(View.GONE);
			xieyi.setVisibility(View.VISIBLE);
			agree.setChecked(false);
			tipAgree.setChecked(false);
			title.setText("注册协议");
			break;
		default:
			break;
		}
	}

	public String getRandomString(int length) {
		// Each of the length characters is drawn uniformly from the ten digits by SecureRandom.
		// Length 5 gives strings such as "04719", and leading zeros are kept because the result is
		// text.
		StringBuffer buffer = new StringBuffer("0123456789");
		StringBuffer sb = new StringBuffer();
		Random r = new SecureRandom();
		int range = buffer.length();
		for (int i = 0; i < length; i++) {
			sb.append(buffer.charAt(r.nextInt(range)));
		}
		return sb.toString();
	}
	@Override
	public void onBackPressed() {
		// While the agreement pane is open, back returns to the form, copies the agree state and
		// hides tipAgree. Only back from the form leaves the screen.
		if(main.getVisibility()==View.VISIBLE){
			super.onBackPressed();
		}else if(xieyi.getVisibility()==View.VISIBLE){
			main.setVisibility(View.VISIBLE);
			xieyi.setVisibility(View.GONE);
			tipAgree.setChecked(agree.isChecked());
			tipAgree.setVisibility(View.GONE);
		}
	}
}
