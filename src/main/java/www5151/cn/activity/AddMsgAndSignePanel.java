/*
 * Lets the user edit three message texts and a signature, then saves them to the server and
 * locally. onCreate fills the four fields from preference and disables the signature field when
 * "isTrys" is set. Save asks for confirmation in a YejiuAlertDialog, then calls
 * mCache.saveToServer with the stored username and password. The result comes back in
 * onDealOver(Object): on success the fields are written to preferences, and in both outcomes the
 * screen goes back to FirstPageActivity.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.MyToast;
import www5151.cn.util.YejiuAlertDialog;

public class AddMsgAndSignePanel extends ParentActivity implements View.OnClickListener, DataBaseCache.DataLoad {
	private EditText msg_etit, signe_edit, msg_etit_com, msg_etit_com_dis;
	private TextView mTitle;
	private Button save;
	private String msg, msg_com, msg_com_dis, signe;
	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		setContentView(R.layout.add_msg_signed);
		msg_etit = (EditText) findViewById(R.id.add_msg);
		msg_etit_com = (EditText) findViewById(R.id.add_msg_com);
		msg_etit_com_dis = (EditText) findViewById(R.id.add_msg_com_dis);
		signe_edit = (EditText) findViewById(R.id.add_signe);
		save = (Button) findViewById(R.id.save);
		mTitle = (TextView) findViewById(R.id.title_name_tv);
		save.setOnClickListener(this);
		mTitle.setText("添加短信和签名");
		signe_edit.setOnClickListener(this);
		settings = getSharedPreferences("hung_mms", MODE_PRIVATE);
		msg_etit.setText(preference.getString("msg", ""));
		msg_etit_com.setText(preference.getString("msg_com", ""));
		msg_etit_com_dis.setText(preference.getString("msg_com_dis", ""));
		signe_edit.setText(preference.getString("signe", ""));
		// When the stored "isTrys" flag is true, the signature cannot be edited; it defaults to
		// false.
		boolean isTrys = preference.getBoolean("isTrys", false);
		if (isTrys) {
			signe_edit.setEnabled(false);
		} else {
			signe_edit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.save:
			// The dialog is shown only when the signature or the first message is non-empty; text
			// in the other two fields alone leads to the toast instead.
			if (!TextUtils.isEmpty(signe_edit.getText().toString())
					|| !TextUtils.isEmpty(msg_etit.getText().toString())) {
				final YejiuAlertDialog dialog = new YejiuAlertDialog(this);
				dialog.setTitle("添加提示");
				dialog.setMessage("确定保存短息和签名信息？");
				dialog.setNegativeButton(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// The fields are read when the user confirms, not when save was pressed.
						msg = msg_etit.getText().toString();
						signe = signe_edit.getText().toString();
						msg_com = msg_etit_com.getText().toString();
						msg_com_dis = msg_etit_com_dis.getText().toString();
						String name = preference.getString("username", "");
						String pwd = preference.getString("password", "");
						// An empty signature is sent as a single space; the stored copy written in
						// onDealOver stays empty, since it rereads the field.
						if (TextUtils.isEmpty(signe)) {
							signe = " ";
						}
						// No result is handled here; it arrives later in onDealOver(Object).
						mCache.saveToServer(AddMsgAndSignePanel.this, msg, msg_com, msg_com_dis, signe, name, pwd);
					}
				});
			} else {
				new MyToast(this).make("您还没有添加修改", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, FirstPageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	public void onTitleBack(View view) {
		onBackPressed();
	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {
	}

	@Override
	public void onDealOver(Object flag) {
		// The flag must be an Integer, or the cast throws ClassCastException; any value above zero
		// counts as success.
		int status = (Integer) flag;
		if (status > 0) {
			// Rereads the fields rather than reusing the values that were sent.
			msg = msg_etit.getText().toString();
			signe = signe_edit.getText().toString();
			msg_com = msg_etit_com.getText().toString();
			msg_com_dis = msg_etit_com_dis.getText().toString();
			// Each put is committed on its own, so four separate writes are made.
			editor.putString("msg", msg).commit();
			editor.putString("msg_com", msg_com).commit();
			editor.putString("signe", signe).commit();
			editor.putString("msg_com_dis", msg_com_dis).commit();
			Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
		}
		// Leaves the screen after both success and failure.
		onBackPressed();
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
