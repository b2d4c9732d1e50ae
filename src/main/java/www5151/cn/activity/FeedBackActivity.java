/*
 * Collects feedback text, rejects it when it is only whitespace, and sends it with the saved
 * username and password through mCache.feedBack. The server's reply arrives on the main thread
 * through onDealOver(Object) as an Integer code. A positive code shows a thank-you toast and
 * leaves for the usage-guide screen; any other code shows a failure toast. The other DataLoad
 * callbacks do nothing here.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;

/**
 * 意见反馈
 */
public class FeedBackActivity extends ParentActivity implements View.OnClickListener, DataBaseCache.DataLoad {
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		MainApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.title_name_tv)).setText("意见反馈");
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = content.getText().toString();
		// The trimmed copy is used only for the emptiness test; the untrimmed text is what gets
		// sent.
		if (TextUtils.isEmpty(text.trim())) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		mCache.feedBack(this, preference.getString("username", ""), preference.getString("password", ""), text);
	}

	@Override
	public void onBackPressed() {
		// Back always opens the usage-guide screen rather than the previous one, and finish
		// removes this screen. The success path also reuses this.
		Intent intent = new Intent(this, UseShuoMingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public void onDealOver(Object flag) {
		// The flag is the Integer built by toCode: -2 when the request failed, 0 for an unreadable
		// reply, otherwise the number the server returned. So only a positive reply counts as
		// success.
		if ((Integer) flag > 0) {
			Toast.makeText(this, "反馈成功，谢谢！", Toast.LENGTH_SHORT).show();
			onBackPressed();
		} else {
			Toast.makeText(this, "反馈失败", Toast.LENGTH_SHORT).show();
		}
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
	public void onDealOver(VersionBean bean) {
	}

	@Override
	public void onDealOver(ArrayList<String> videos) {
	}
}
