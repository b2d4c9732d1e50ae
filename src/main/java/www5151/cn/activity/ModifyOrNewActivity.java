/*
 * Shows an editing form for a phone number's message settings and works in one of four modes
 * chosen by the "opertaion" extra. The settings are call-event checkboxes, a daily-repeat box, a
 * phone or 106 send channel, three message texts and a signature. onCreate reads the mode's "obj"
 * extra and fills the form from a PhoneNumber, a list of names, or a bare number plus saved
 * preference defaults. For three modes, onClick on save packs the form into a result Intent with a
 * mode-specific result code and finishes. For the incoming-number mode it builds a PhoneNumber and
 * hands it to the shared DataBaseCache, whose onDealOver callback then opens HungUpNumberPanel.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.MyToast;

/**
 * Implements DataLoad so the cache can call back after the save in the incoming-number mode; the
 * other callbacks are left empty.
 */
public class ModifyOrNewActivity extends ParentActivity implements View.OnClickListener,DataBaseCache.DataLoad {
	// 电话号码
	private EditText number;
	// 姓名
	private EditText name;
	// 短信内容
	private EditText editContent, editContentComing, editContentComingDis;
	private TextView titleContext;

	// 电话未接通
	private CheckBox boxCallNoCon;
	// 电话接通
	private CheckBox boxCallCon;
	// 拨号触发
	private CheckBox boxDial;
	// 发送通道为106
	private CheckBox box106Send;
	// 发送通道为手机
	private CheckBox boxPhoneSend;

	// 每天重复发送
	private CheckBox boxOneDayRepeat;

	private Button save;

	/**
	 * Mode string from the launching Intent; it decides both how the form is filled and which
	 * result save returns, and it must be present because the later checks call equals on it.
	 */
	private String opertaion;

	private LinearLayout scroll_modify_number, name_number_lay;
	private TextView names_textview;
	private EditText editSigne;
	/**
	 * Set once in onCreate by comparing a string built from the stored credentials with the
	 * decrypted "goumai" preference.
	 */
	private boolean isGoumai=false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		opertaion = intent.getStringExtra("opertaion");
		Log.e("gwy", "opertaionsssss=" + opertaion);
		// The extra's type depends on the mode: a CharSequence list for batch edit, a Serializable
		// for single edit or new, a CharSequence for an incoming number; any other mode leaves it
		// null.
		Object obj = null;
		if ("modify_more_hung_number".equals(opertaion)) {
			obj = intent
					.getCharSequenceArrayListExtra("obj");
			Log.e("gwy", "obj=" + obj);
		} else if ("modify_hung_number".equals(opertaion) || "new_hung_number".equals(opertaion)) {
			obj = intent.getSerializableExtra("obj");
		} else if ("new_hung_number_coming".equals(opertaion)) {
			obj = intent.getCharSequenceExtra("obj");
		}
		// The layout must be set before any findViewById below, otherwise the lookups find no
		// views.
		setContentView(R.layout.activity_dialog_layout);
		String namex = preference.getString("username", "");
		String pwdx = preference.getString("password", "");
		// Because the username and password are part of this string, changing either stored value
		// makes the comparison fail and isGoumai false.
		String compare1="f6j5es"+pwdx+"goumaisuccess1s2d3z"+namex;
		String compare2 = mCache.jiemi(preference.getString(
				"goumai", ""));
		isGoumai=compare1.equals(compare2);
		titleContext = (TextView) findViewById(R.id.title_name_tv);
		editContent = (EditText) findViewById(R.id.content);
		editContentComing = (EditText) findViewById(R.id.content_coming);
		editContentComingDis = (EditText) findViewById(R.id.content_coming_dis);
		editSigne = (EditText) findViewById(R.id.signe);
		// With "isTrys" set, the signature field cannot be edited, though the modes below may
		// still replace its text.
		boolean isTrys=preference.getBoolean("isTrys", false);
		if(isTrys){
			editSigne.setEnabled(false);
		}else{
			editSigne.setEnabled(true);
		}
		editSigne.setText(preference.getString("signe", ""));

		name = (EditText) findViewById(R.id.name);
		number = (EditText) findViewById(R.id.number);

		boxCallNoCon = (CheckBox) findViewById(R.id.cb1);
		boxCallCon = (CheckBox) findViewById(R.id.cb2);
		boxDial = (CheckBox) findViewById(R.id.cb3);
		boxOneDayRepeat = (CheckBox) findViewById(R.id.cb5);
		boxPhoneSend = (CheckBox) findViewById(R.id.cb6);
		box106Send = (CheckBox) findViewById(R.id.cb7);
		scroll_modify_number = (LinearLayout) findViewById(R.id.modify_number_scroll);
		name_number_lay = (LinearLayout) findViewById(R.id.name_number_lay);
		names_textview = (TextView) findViewById(R.id.modify_numbers);
		boxCallNoCon.setOnClickListener(this);
		boxCallCon.setOnClickListener(this);
		boxDial.setOnClickListener(this);
		boxPhoneSend.setOnClickListener(this);
		box106Send.setOnClickListener(this);
		boxOneDayRepeat.setOnClickListener(this);

		// Single-entry edit: each field copies the PhoneNumber's value, falls back to empty text
		// when the object or the field is null, and each checkbox falls back to checked.
		if (opertaion
				.equals("modify_hung_number")) {
			name_number_lay.setVisibility(View.VISIBLE);
			scroll_modify_number.setVisibility(View.GONE);
			PhoneNumber phoneNumber = (PhoneNumber) obj;
			if (phoneNumber != null) {
				Log.e("gwy1", "phoneNumber=" + phoneNumber);
			}
			if (phoneNumber != null) {
				// All three message fields depend on getSendContent alone, so when it is non-null
				// the other two texts are copied even if they are null.
				if (phoneNumber.getSendContent() != null) {
					editContent.setText(phoneNumber.getSendContent());
					editContentComing.setText(phoneNumber.getSendComeContent());
					editContentComingDis.setText(phoneNumber.getSendComeContentDis());
				} else {
					editContent.setText("");
					editContentComing.setText("");
					editContentComingDis.setText("");
				}
			} else {
				editContent.setText("");
				editContentComing.setText("");
				editContentComingDis.setText("");
			}
			if (phoneNumber != null) {
				if (phoneNumber != null
						&& phoneNumber.getSigneContent() != null)
					editSigne.setText(phoneNumber.getSigneContent());

				if (phoneNumber != null
						&& phoneNumber.getSigneContent() == null)
					editSigne.setText("");
			} else {
				editSigne.setText("");
			}

			if (phoneNumber != null) {
				if (phoneNumber != null && phoneNumber.getName() != null)
					this.name.setText(phoneNumber.getName());
				if (phoneNumber != null && phoneNumber.getName() == null)
					this.name.setText("");
			} else {
				this.name.setText("");
			}

			if (phoneNumber != null) {
				if (phoneNumber != null && phoneNumber.getNumber() != null)
					number.setText(phoneNumber.getNumber());
				if (phoneNumber != null && phoneNumber.getNumber() == null)
					number.setText("");
			} else {
				number.setText("");
			}
			// With no PhoneNumber, all four trigger and repeat boxes start checked.
			if (phoneNumber != null) {
				if (phoneNumber.isComeCallDisConnect())
					boxCallNoCon.setChecked(true);
				else
					boxCallNoCon.setChecked(false);
			} else {
				boxCallNoCon.setChecked(true);
			}

			if (phoneNumber != null) {
				if (phoneNumber.isComeCallConnect())
					boxCallCon.setChecked(true);
				else
					boxCallCon.setChecked(false);
			} else {
				boxCallCon.setChecked(true);
			}

			if (phoneNumber != null) {
				if (phoneNumber.isDial())
					boxDial.setChecked(true);
				else
					boxDial.setChecked(false);
			} else {
				boxDial.setChecked(true);
			}

			if (phoneNumber != null) {
				if (phoneNumber.isWhetherRepeatSend())
					boxOneDayRepeat.setChecked(true);
				else
					boxOneDayRepeat.setChecked(false);
			} else {
				boxOneDayRepeat.setChecked(true);
			}

			// Send method "1" selects the phone channel and "0" selects 106; any other value,
			// including null, falls back to phone, matching the "1"/"0" that onClick writes back.
			if (phoneNumber != null) {
				if ("1".equals(phoneNumber.getSendMmsMethod())) {
					boxPhoneSend.setChecked(true);
					box106Send.setChecked(false);
				} else if ("0".equals(phoneNumber.getSendMmsMethod())) {
					boxPhoneSend.setChecked(false);
					box106Send.setChecked(true);
				} else {
					boxPhoneSend.setChecked(true);
					box106Send.setChecked(false);
				}
			} else {
				boxPhoneSend.setChecked(true);
				box106Send.setChecked(false);
			}
		} else if (opertaion
				.equals("modify_more_hung_number")) {
			// Batch edit hides the name and number row and shows the selected names instead.
			name_number_lay.setVisibility(View.GONE);
			scroll_modify_number.setVisibility(View.VISIBLE);
			ArrayList<CharSequence> names = (ArrayList<CharSequence>) obj;
			Log.e("gwy", "names=" + names);
			StringBuilder names_str = new StringBuilder();
			// Each name gets a trailing comma, so the names a and b are shown as "a,b,".
			for (CharSequence name : names) {
				names_str.append(name + ",");
			}

			names_textview.setText(names_str.toString());
			// Batch mode always starts from the same defaults, not from any entry's current
			// settings.
			boxCallNoCon.setChecked(true);
			boxCallCon.setChecked(true);
			boxDial.setChecked(true);
			boxOneDayRepeat.setChecked(true);
			boxPhoneSend.setChecked(true);
			box106Send.setChecked(false);
		}else if (opertaion
				.equals("new_hung_number_coming")) {
			name_number_lay.setVisibility(View.VISIBLE);
			scroll_modify_number.setVisibility(View.GONE);
			// Incoming-number mode takes its checkbox defaults from preferences, each false when
			// missing.
			CharSequence number_mosheng = (CharSequence) obj;
			boolean comDis=preference.getBoolean("com_dis", false);
			boolean comCon=preference.getBoolean("com_con", false);
			boolean dial=preference.getBoolean("dial", false);
			boolean oneday=preference.getBoolean("one_day_repeat", false);
			boolean sendByPhone=preference.getBoolean("send_method", false);
			boxCallNoCon.setChecked(comDis);
			boxCallCon.setChecked(comCon);
			boxDial.setChecked(dial);
			boxOneDayRepeat.setChecked(oneday);
			boxPhoneSend.setChecked(sendByPhone);
			// The 106 box is the inverse of the phone box, so exactly one channel starts checked;
			// a missing "send_method" therefore selects 106.
			box106Send.setChecked(!sendByPhone);
			number.setText(number_mosheng);
			// The texts default to a single space, not an empty string, when the preference is
			// missing.
			editSigne.setText(preference.getString("signe", " "));
			editContent.setText(preference.getString("msg", " "));
			editContentComing.setText(preference.getString("msg_com", " "));
			editContentComingDis.setText(preference.getString("msg_com_dis", " "));
			// The name is a fixed placeholder, since only the number comes with this mode.
			name.setText("陌生人");
		}

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		// The number field is locked in the two modes where the number comes from the caller, and
		// left editable only when creating a new entry by hand.
		if (opertaion
				.equals("modify_hung_number")) {
			number.setEnabled(false);
			titleContext.setText("挂机号码详细");
		} else if (opertaion
				.equals("new_hung_number")) {
			number.setEnabled(true);
			titleContext.setText("新建挂机号码");
		} else if (opertaion
				.equals("modify_more_hung_number")) {
			titleContext.setText("批量修改挂机号码");
		}else if (opertaion
				.equals("new_hung_number_coming")) {
			number.setEnabled(false);
			titleContext.setText("新建挂机号码");
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Save: three modes return the form through setResult and finish; the incoming-number mode
		// saves through the cache instead.
		case R.id.save:
			if (opertaion
					.equals("new_hung_number")) {
				// Only this mode validates input: a blank name or number shows a toast and keeps
				// the screen open.
				if (TextUtils.isEmpty(name.getText().toString())
						|| TextUtils.isEmpty(number.getText().toString())) {

					new MyToast(ModifyOrNewActivity.this).make("姓名或电话为空",
							1000);
					return;
				} else {

					intent.putExtra("callNoCon", boxCallNoCon.isChecked());
					intent.putExtra("callCon", boxCallCon.isChecked());
					intent.putExtra("dialCon", boxDial.isChecked());
					intent.putExtra("oneDayRepeat", boxOneDayRepeat.isChecked());
					intent.putExtra("content", editContent.getText().toString());
					intent.putExtra("content_com",
							editContentComing.getText().toString());
					intent.putExtra("content_com_dis",
							editContentComingDis.getText().toString());
					// "1" means the phone channel and "0" means 106, the same codes onCreate
					// decodes.
					intent.putExtra("sendMethod", boxPhoneSend.isChecked() ? "1"
							: "0");

					intent.putExtra("name", name.getText().toString());
					intent.putExtra("number", number.getText().toString());
					intent.putExtra("signe", editSigne.getText().toString());
					// The three result codes tell the caller which mode produced
					// the extras. Keep them distinct.
					ModifyOrNewActivity.this.setResult(MainApplication.REQUEST_NEW_HUNG_NUMBER, intent);
					// The slide animation is set just before finishing so it applies to this
					// screen closing.
					overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);					this.finish();
				}

			} else if (opertaion
					.equals("modify_hung_number")) {
				intent.putExtra("callNoCon", boxCallNoCon.isChecked());
				intent.putExtra("callCon", boxCallCon.isChecked());
				intent.putExtra("dialCon", boxDial.isChecked());
				intent.putExtra("oneDayRepeat", boxOneDayRepeat.isChecked());
				intent.putExtra("content", editContent.getText().toString());
				intent.putExtra("content_com", editContentComing.getText()
						.toString());
				intent.putExtra("content_com_dis", editContentComingDis.getText()
						.toString());
				// The extras keys match the new-entry branch, so the caller can read both results
				// the same way and tell them apart only by result code.
				intent.putExtra("sendMethod", boxPhoneSend.isChecked() ? "1"
						: "0");

				intent.putExtra("name", name.getText().toString());
				intent.putExtra("number", number.getText().toString());
				intent.putExtra("signe", editSigne.getText().toString());
				ModifyOrNewActivity.this.setResult(MainApplication.REQUEST_HUNG_NUMBER_MODIFY, intent);
				overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);				this.finish();
			} else if (opertaion
					.equals("modify_more_hung_number")) {
				intent.putExtra("callNoCon", boxCallNoCon.isChecked());
				intent.putExtra("callCon", boxCallCon.isChecked());
				intent.putExtra("dialCon", boxDial.isChecked());
				intent.putExtra("oneDayRepeat", boxOneDayRepeat.isChecked());
				Log.e("devtag", "boxOneDayRepeat.isSelected()="+boxOneDayRepeat.isSelected());
				intent.putExtra("content", editContent.getText().toString());
				intent.putExtra("content_com", editContentComing.getText()
						.toString());
				intent.putExtra("content_com_dis", editContentComingDis.getText()
						.toString());
				intent.putExtra("sendMethod", boxPhoneSend.isChecked() ? "1"
						: "0");
				// In batch mode the name and number fields are hidden and never filled here, yet
				// their text is still sent.
				intent.putExtra("name", name.getText().toString());
				intent.putExtra("number", number.getText().toString());
				intent.putExtra("signe", editSigne.getText().toString());
				ModifyOrNewActivity.this.setResult(MainApplication.REQUEST_HUNG_NUMBER_MODIFY_MORE, intent);
				overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);				this.finish();
			}else if (opertaion
					.equals("new_hung_number_coming")) {
				// This mode does not return a result: it builds the record itself, and the screen
				// stays open until the cache calls back.
				PhoneNumber phoneNumber=new PhoneNumber();
				phoneNumber.setName(name.getText().toString());
				phoneNumber.setNumber(number.getText().toString());
				phoneNumber.setComeCallConnect(boxCallCon.isChecked());
				phoneNumber.setComeCallDisConnect(boxCallNoCon.isChecked());
				phoneNumber.setDial(boxDial.isChecked());
				phoneNumber.setWhetherRepeatSend(boxOneDayRepeat.isChecked());
				phoneNumber.setSendContent(editContent.getText().toString());
				phoneNumber.setSendComeContent(editContentComing.getText().toString());
				phoneNumber.setSendComeContentDis(editContentComingDis.getText().toString());
				phoneNumber.setSigneContent(editSigne.getText().toString());
				phoneNumber.setSendMmsMethod(boxPhoneSend.isChecked() ? "1"
						: "0");
				// The send time is the current time in milliseconds, stored as a decimal string.
				phoneNumber.setSendTime(System.currentTimeMillis()+"");
				ArrayList<PhoneNumber> phones=new ArrayList<PhoneNumber>();
				phones.add(phoneNumber);
				Log.e("devtag", "new  phoneNumber="+phoneNumber.toString());
				// Passes this activity as the listener and wraps the single record in a
				// one-element list.
				mCache.dealOrGetData(this, MainApplication.SAVE_HUNG_NUMBER_MO_SHENG, phones);
			}
			break;
		// The two channel boxes act as radio buttons: clicking either one leaves it checked and
		// unchecks the other, even when it was already checked before the click.
		case R.id.cb6:
			box106Send.setChecked(false);
			boxPhoneSend.setChecked(true);
			break;
		case R.id.cb7:
			box106Send.setChecked(true);
			boxPhoneSend.setChecked(false);
			break;
		// The trigger and repeat boxes keep the checkbox's own toggle with no extra handling.
		default:
			break;
		}
	}
	
	
	public void onTitleBack(View v) {
		onBackPressed();
	}

	/**
	 * The empty callbacks here and below exist only to satisfy DataBaseCache.DataLoad; this screen
	 * ignores them.
	 */
	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {

	}

	/**
	 * Runs after the cache has saved the stranger's number. It opens HungUpNumberPanel in place of
	 * returning to the caller.
	 */
	@Override
	public void onDealOver(Object flag) {
		Intent intent=new Intent(this,HungUpNumberPanel.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
		// Finishing removes the form, so back from the panel does not return to it.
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

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {

	}

	
}
