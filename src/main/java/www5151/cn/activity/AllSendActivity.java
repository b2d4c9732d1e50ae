/*
 * Compose screen for sending one SMS text to several contacts. The contact names and numbers come
 * from the "contants" and "numbers" intent extras. Names are shown read-only, and the numbers,
 * message and signature go to mCache.setAllPeople. onCreate also sets isSuccess by comparing a
 * string built from the stored username and password with mCache.jiemi applied to the stored
 * "goumai" value.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import www5151.cn.R;

public class AllSendActivity extends ParentActivity implements View.OnClickListener {
	private EditText content, signe, contantsEdit;
	private Button send;
	private TextView title;
	String contants_str, numbers_str;
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_send);
		String namex = preference.getString("username", "");
		String pwdx = preference.getString("password", "");
		String compare1 = "f6j5es" + pwdx + "goumaisuccess1s2d3z" + namex;
		String compare2 = mCache.jiemi(preference.getString("goumai", ""));
		// True only when the two strings match exactly.
		isSuccess = compare1.equals(compare2) ? true : false;
		Intent intent = getIntent();
		contants_str = intent.getStringExtra("contants");
		numbers_str = intent.getStringExtra("numbers");
		Log.e("xxx","numbers_str="+numbers_str);
		content = (EditText) findViewById(R.id.content_all);
		signe = (EditText) findViewById(R.id.signe_all);
		// The signature is prefilled from the value saved by the message and signature screen.
		signe.setText(preference.getString("signe", ""));
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_name_tv);
		title.setText("群发短信");
		contantsEdit = (EditText) findViewById(R.id.contants_edit);
		contantsEdit.setText(contants_str);
		// The recipient field is only for display; sending uses numbers_str, not this text.
		contantsEdit.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order. If both fields have text but numbers_str is null or empty, nothing
		// is sent and no message is shown.
		if (TextUtils.isEmpty(content.getText().toString())) {
			Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(contantsEdit.getText().toString())) {
			Toast.makeText(this, "联系人为空", Toast.LENGTH_LONG).show();
		} else if (!TextUtils.isEmpty(numbers_str)) {
			mCache.setAllPeople(this,numbers_str, content.getText().toString(), signe.getText().toString());
		}
	}

	public void onTitleBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// finish is called first, but the following lines still run, so FirstPageActivity is
		// started and the transition is applied.
		finish();
		Intent intent = new Intent(this, FirstPageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
