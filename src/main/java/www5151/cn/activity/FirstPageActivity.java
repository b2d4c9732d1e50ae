/*
 * Home screen that shows whether registration succeeded and starts SendMessageService once when
 * isFirstLoad is set. It binds five checkboxes to same-named boolean preferences, which
 * DataBaseCache.defaults reads as the settings for numbers without their own row. The buttons open
 * feature screens. Most of them replace this screen, but opportunity management and bulk send keep
 * it underneath. Back asks for confirmation before exiting the whole app.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import www5151.cn.R;
import www5151.cn.util.YejiuAlertDialog;

/**
 * 首页：默认发送设置和各功能入口
 */
public class FirstPageActivity extends ParentActivity implements View.OnClickListener {
	/**
	 * Static, so it survives this instance. When it is true, the next onCreate starts the service
	 * and clears the flag, so the service is started only once per set.
	 */
	public static boolean isFirstLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		MainApplication.getInstance().addActivity(this);
		isSigned = mApp.isRegisteSuccess();
		((TextView) findViewById(R.id.title_name_tv)).setText(isSigned ? "挂机短信(已注册)" : "挂机短信(未注册)");
		if (isFirstLoad) {
			startService(new Intent(this, SendMessageService.class));
			isFirstLoad = false;
		}
		bindBox(R.id.com_dis, "com_dis");
		bindBox(R.id.com_con, "com_con");
		bindBox(R.id.dial, "dial");
		bindBox(R.id.oneday_repeat, "one_day_repeat");
		// send_method true means sending from the phone. defaults turns it into "1", which
		// sendMessage sends by SmsManager; false sends through the web gateway. The net_send
		// button is shown as its opposite.
		bindBox(R.id.phone_send, "send_method");
		((RadioButton) findViewById(R.id.net_send)).setChecked(!preference.getBoolean("send_method", false));
		int[] buttons = { R.id.gaoji, R.id.edit_msg_signe, R.id.all_send, R.id.audio, R.id.opportunity,
				R.id.pay_wangguan, R.id.help };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.help).setVisibility(View.VISIBLE);
	}

	/**
	 * 勾选框与同名设置双向绑定
	 */
	private void bindBox(int id, final String key) {
		CompoundButton box = (CompoundButton) findViewById(id);
		box.setChecked(preference.getBoolean(key, false));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved immediately with commit, so no separate save step is
				// needed.
				editor.putBoolean(key, isChecked).commit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Class<?> next;
		switch (v.getId()) {
		case R.id.gaoji:
			next = HungUpNumberPanel.class;
			break;
		case R.id.edit_msg_signe:
			next = AddMsgAndSignePanel.class;
			break;
		case R.id.all_send:
			next = SendAllContansActivity.class;
			break;
		case R.id.audio:
			next = AudioAcitvity.class;
			break;
		case R.id.opportunity:
			next = CheckOpportinutiyActivity.class;
			break;
		case R.id.pay_wangguan:
			next = PayActivity.class;
			break;
		// Any other click, which among the registered buttons can only be help, opens the usage
		// guide.
		default:
			next = UseShuoMingActivity.class;
			break;
		}
		startActivity(new Intent(this, next));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// 机会管理和群发的返回只是关闭自己，首页留着
		if (next != CheckOpportinutiyActivity.class && next != SendAllContansActivity.class) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The dialog shows itself in its constructor, so the title, message and buttons set below
		// update an already visible dialog.
		final YejiuAlertDialog dialog = new YejiuAlertDialog(this);
		dialog.setTitle("退出提示");
		dialog.setMessage("确定退出挂机短信？");
		dialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MainApplication.getInstance().exit();
			}
		});
		dialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
