/*
 * Edits or creates one opportunity record (name, phone, category, message), saves it through
 * mCache and returns a result to the caller. The "flag" extra selects the mode. "itemOpportiunity"
 * and "alreadyHave" prefill from an OpportunityBean and save under its id. "alreadyNoHave"
 * prefills only the phone number, "new" starts empty, and both save with id "-1". When mCache
 * reports completion, onDealOver returns result code 187 and finishes.
 */
package www5151.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.OpportunityBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.view.CustomEditText;

/**
 * 保存机会管理里的信息
 */
public class SaveOpportiunityActivty extends ParentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,DataBaseCache.DataLoad {
	private Button save;
	private RadioGroup group;
	private EditText content, name;
	private CustomEditText phone;
	private ImageView call;
	private Intent mIntent;
	/**
	 * type stays -1 until a category button is checked, and save refuses that value.
	 */
	private int type = -1, oldType, newType;
	String flag;
	private OpportunityBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("ggg", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_opportinunity);
		mIntent = getIntent();
		TextView tv = (TextView) findViewById(R.id.title_name_tv);
		tv.setText("机会管理详细");
		inintViews();
	}

	private void inintViews() {
		save = (Button) findViewById(R.id.save);
		group = (RadioGroup) findViewById(R.id.group);
		// The listener is set before the prefill below, so group.check there also runs
		// onCheckedChanged and sets type.
		group.setOnCheckedChangeListener(this);
		content = (EditText) findViewById(R.id.content);
		name = (EditText) findViewById(R.id.name);
		phone = (CustomEditText) findViewById(R.id.number);
		call = (ImageView) findViewById(R.id.call);
		call.setOnClickListener(this);
		save.setOnClickListener(this);
		flag = mIntent.getStringExtra("flag");
		if("itemOpportiunity".equals(flag)){	
			// In this mode the bean comes from the "bean" extra; the "alreadyHave" branch reads it
			// from "obj".
			bean=(OpportunityBean) mIntent
					.getSerializableExtra("bean");
			name.setText(bean.getName());
			phone.setText(bean.getPhone());
			// Category text "0" to "3" selects a button. Any other number checks nothing, so type
			// stays -1 until the user picks one.
			switch (Integer.parseInt(bean.getJihuifenlei())) {
			case 0://已完毕
				group.check(R.id.successed_type);
				oldType=R.id.successed_type;
				break;
			case 1://重要
				group.check(R.id.important_type);
				oldType=R.id.important_type;
				break;
			case 2://普通
				group.check(R.id.general_type);
				oldType=R.id.general_type;
				break;
			case 3://放弃
				group.check(R.id.abandon_type);
				oldType=R.id.abandon_type;
				break;
			default:
				break;
			}
			content.setText(bean.getSendMsg());
		}else if("new".equals(flag)){
			// 新建时不预填内容
		}else if("alreadyNoHave".equals(flag)){
			String number=mIntent.getStringExtra("obj");
			phone.setText(number);
		}else if("alreadyHave".equals(flag)){
			bean=(OpportunityBean)mIntent.getSerializableExtra("obj");
			name.setText(bean.getName());
			phone.setText(bean.getPhone());
			switch (Integer.parseInt(bean.getJihuifenlei())) {
			case 0://已完毕
				group.check(R.id.successed_type);
				oldType=R.id.successed_type;
				break;
			case 1://重要
				group.check(R.id.important_type);
				oldType=R.id.important_type;
				break;
			case 2://普通
				group.check(R.id.general_type);
				oldType=R.id.general_type;
				break;
			case 3://放弃
				group.check(R.id.abandon_type);
				oldType=R.id.abandon_type;
				break;
			default:
				break;
			}
			content.setText(bean.getSendMsg());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each button to the category number saved with the record; the numbers match the
		// cases used for prefilling.
		switch (checkedId) {
		case R.id.successed_type:
			newType=R.id.successed_type;
			type = 0;
			break;
		case R.id.important_type:
			newType=R.id.important_type;
			type = 1;
			break;
		case R.id.general_type:
			newType=R.id.general_type;
			type = 2;
			break;
		case R.id.abandon_type:
			newType=R.id.abandon_type;
			type = 3;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			String nameStr = name.getText().toString();
			String phoneStr = phone.getText().toString();
			String contentStr = content.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				Toast.makeText(this, "名字不能为空", 3000).show();
				return;
			}
			if (TextUtils.isEmpty(phoneStr)) {
				Toast.makeText(this, "号码不能为空", 3000).show();
				return;
			}
			if (type==-1) {
				Toast.makeText(this, "请选择类型", 3000).show();
				return;
			}
			// An unrecognised flag passes every check but saves nothing.
			if("itemOpportiunity".equals(flag)){
				mCache.saveOpportinumityData(this, nameStr, phoneStr, contentStr,
						type+"",bean.getIdd());
			}else if("new".equals(flag)){
				mCache.saveOpportinumityData(this, nameStr, phoneStr, contentStr,
						type+"","-1");
			}else if("alreadyNoHave".equals(flag)){
				mCache.saveOpportinumityData(this, nameStr, phoneStr, contentStr,
						type+"","-1");
			}else if("alreadyHave".equals(flag)){
				mCache.saveOpportinumityData(this, nameStr, phoneStr, contentStr,
						type+"",bean.getIdd());
			}
			
			break;
		case R.id.call:
			dial(phone.getText().toString());
			break;
		default:
			break;
		}
	}
	/**
	 * Tries the telephony interface reached through the hidden getITelephony method and its
	 * dial(String). If that method cannot be found, or the call fails with NoSuchMethodException
	 * or InvocationTargetException, the number is opened in the dial screen instead. The other
	 * exceptions are only printed.
	 */
	public void dial(String number){
		Class<TelephonyManager> c=TelephonyManager.class;
		Method getITelephonyMethod=null;
			try {
				// If this lookup fails, getITelephonyMethod stays null and the fallback below is
				// taken.
				getITelephonyMethod=c.getDeclaredMethod("getITelephony",	(Class[]) null);
				getITelephonyMethod.setAccessible(true);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			 try {
				 TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				 // Without the phone's own telephony interface the number goes to the dial screen.
				 Object iTelephony=null==getITelephonyMethod?null:getITelephonyMethod.invoke(tManager, (Object[]) null);
				 if(null!=iTelephony){
					 Method dial=iTelephony.getClass().getDeclaredMethod("dial", String.class);
					 dial.invoke(iTelephony,number);
				 }else{
					 // Takes the number from the phone field, which is the same text onClick
					 // passed in.
					 Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone.getText().toString()));
					 startActivity(intent);
				 }
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number)));
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number)));
			}
	}
	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {
	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
	}

	public void onTitleBack(View view) {
		onBackPressed();
	}

	@Override
	public void onDealOver(Object flag) {
		Intent intent = new Intent();
		// The flag from mCache must be an Integer; it goes back to the caller as "updateOrinsert".
		intent.putExtra("updateOrinsert", (Integer)flag);
		// 187 is the result code returned to the caller.
		setResult(187, intent);
		finish();
	}

	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {
		
	}

	@Override
	public void onDealOver(VersionBean bean) {
		
	}

	@Override
	public void onDealOver(ArrayList<String> videos) {
		
	}
	
}
