/*
 * Two-button dialog that shows itself from the constructor, so callers set the title, message and
 * button listeners after it is already visible. The buttons have no default action, so a listener
 * has to call dismiss to close it, as FirstPageActivity's listeners do.
 */
package www5151.cn.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import www5151.cn.R;

/**
 * 确认对话框，创建后即显示
 */
public class YejiuAlertDialog extends Dialog {

	public YejiuAlertDialog(Context context) {
		super(context, R.style.YejiuDialog);
		setContentView(R.layout.alert_dialog);
		show();
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.message)).setText(message);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		findViewById(R.id.btn1).setOnClickListener(listener);
	}

	public void setNegativeButton(View.OnClickListener listener) {
		findViewById(R.id.btn2).setOnClickListener(listener);
	}
}
