/*
 * Non-cancellable progress dialog that uses a disabled seek bar as its progress bar. It shows the
 * value both as progress/max and as a percentage. Each setter updates the bar, then refreshes both
 * labels.
 */
package www5151.cn.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import www5151.cn.R;

/**
 * 下载进度对话框
 */
public class YejiuDownloadDialog extends Dialog {
	private SeekBar seekBar;
	private TextView progressNum, progressPercent;

	public YejiuDownloadDialog(Context context) {
		super(context, R.style.YejiuDialog);
		setContentView(R.layout.downloadprogressdialog);
		setCancelable(false);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Disabled so the user cannot drag it.
		seekBar.setEnabled(false);
		progressNum = (TextView) findViewById(R.id.tvprogressnum);
		progressPercent = (TextView) findViewById(R.id.tvprogresspercent);
	}

	public void setDMax(int max) {
		seekBar.setMax(max);
		showProgress();
	}

	public void setDProgress(int progress) {
		seekBar.setProgress(progress);
		showProgress();
	}

	private void showProgress() {
		int max = seekBar.getMax();
		progressNum.setText(seekBar.getProgress() + "/" + max);
		// The percentage is an integer rounded down; for example, 37 of 120 gives 30%. A max of 0
		// shows 0% instead of dividing by zero.
		progressPercent.setText((max > 0 ? seekBar.getProgress() * 100 / max : 0) + "%");
	}
}
