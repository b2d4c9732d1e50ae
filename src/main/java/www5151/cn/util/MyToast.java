/*
 * Shows a toast with a custom layout: each make call inflates my_toast, puts the text in its text
 * view and shows a new Toast for the given duration.
 */
package www5151.cn.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import www5151.cn.R;

/**
 * 自定义样式的提示
 */
public class MyToast {
	private Context mContext;

	public MyToast(Context context) {
		mContext = context;
	}

	public void make(String text, int duration) {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.my_toast, null);
		((TextView) layout.findViewById(R.id.text)).setText(text);
		Toast toast = new Toast(mContext);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}
}
