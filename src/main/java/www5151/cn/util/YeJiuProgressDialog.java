/*
 * Builds a full-screen-centred progress dialog with an animated image and tip text. createDialog
 * makes a new instance on every call and stores it, its context and the back-key setting in static
 * fields that all instances share.
 */
package www5151.cn.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import www5151.cn.R;

public class YeJiuProgressDialog extends Dialog {
	/**
	 * Static, so the most recent createDialog call decides back-key behaviour for every instance.
	 */
	private static boolean manualDismiss = true;
	private static YeJiuProgressDialog customProgressDialog = null;
	private static Context mContext;

	public YeJiuProgressDialog(Context context) {
		super(context);
	}

	public YeJiuProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static YeJiuProgressDialog createDialog(Context context,
			String tipStr, boolean manualDismisss) {
		manualDismiss = manualDismisss;
		mContext = context;
		customProgressDialog = new YeJiuProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		TextView tip = (TextView) customProgressDialog.findViewById(R.id.tip);
		tip.setText(tipStr);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Not cancelable, so the back key closes the dialog only through onBackPressed, and only
		// when manualDismiss is true.
		customProgressDialog.setCancelable(false);
		return customProgressDialog;
	}

	/**
	 * Starts the frame animation on the last dialog created, not necessarily this one. The image's
	 * background must be an AnimationDrawable or the cast throws.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * Ignores the title and returns the last dialog created.
	 */
	public YeJiuProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	@Override
	public void onBackPressed() {
		if (manualDismiss) {
			dismiss();
		}
	}

	private boolean isSheldBack = false;

	public void setIsSheldBack(boolean b) {
		isSheldBack = b;
	}

}
