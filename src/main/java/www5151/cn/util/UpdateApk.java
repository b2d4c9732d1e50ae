/*
 * Runs an app self-update from a VersionBean: a first prompt, a second download confirmation, a
 * background thread that streams the package into the app's cache directory, and then the system
 * package installer. The download thread reports to the UI through handler_down: message 0 sets
 * the progress maximum, 1 updates progress and 2 shows a completion toast. Failure handling and
 * the installer step are posted as Runnables to the same handler, so they run after the messages
 * already queued. isLoadRunnig is set when a download starts and cleared on cancel, failure or
 * completion.
 */
package www5151.cn.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import www5151.cn.bean.VersionBean;

public class UpdateApk {
	// 系统上下文对象
	private Activity mContext;
	// 是否正在下载
	private boolean isLoadRunnig;

	public UpdateApk(Activity context) {
		mContext = context;
		isLoadRunnig = false;
	}

	public boolean isLoadRunnig() {
		return isLoadRunnig;
	}

	public void showUpdate(final VersionBean version) {
		final YejiuAlertDialog ad = new YejiuAlertDialog(mContext);
		ad.setTitle("发现新版本:" + version.getNewVersion());
		ad.setMessage(version.getNewContent() + "是否马上进行更新");
		ad.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (Tool.checkNet(mContext)) {
					// The static field is shared by all instances and is assigned just before it
					// is used.
					URL = version.getNewBag();
					ad.dismiss();
					doNewVersionUpdate(URL, "HungUpMms.apk");
				} else {
					Toast.makeText(mContext, "没有可供下载的网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		ad.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	static String URL;
	private static final Handler handler = new Handler();

	YejiuDownloadDialog pBar = null;

	private String login_ness_upgread = null;

	/**
	 * The progress dialog is created only when a network is present; without one, pressing confirm
	 * just closes the prompt.
	 */
	private void doNewVersionUpdate(final String file, final String apk) {
		final YejiuAlertDialog dialog = new YejiuAlertDialog(mContext);
		dialog.setTitle("软件下载");
		dialog.setMessage("确定下载更新并安装此软件");
		dialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tool.checkNet(mContext)) {
					pBar = new YejiuDownloadDialog(mContext);
					pBar.setTitle("正在下载");
					downFile(file, apk);
					isLoadRunnig = true;
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isLoadRunnig = false;
			}
		});

	}

	int fileSize;
	int downLoadFileSize;
	String fileEx;
	String fileNa;
	String filename;

	/**
	 * Precondition: pBar must already exist; doNewVersionUpdate creates it. A response with no
	 * positive Content-Length goes to the failure path. A 3000-byte body takes at least three
	 * reads of up to 1024 bytes each, and every read sends message 1.
	 */
	void downFile(final String url, final String apk) {
		pBar.show();
		new Thread() {
			public void run() {
				URLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL myURL = new URL(url);
					conn = myURL.openConnection();
					conn.connect();
					Log.e("gwy", "xxxxxxxxxxxxxxxxxxxxxx");
					is = conn.getInputStream();
					Log.e("gwy", "mmmmmmmmmmmmmmmmmmmm");
					fileSize = conn.getContentLength();
					Log.e("gwy", "fileSize=" + fileSize);
					if (fileSize <= 0)
						throw new RuntimeException("无法获知文件大小 ");
					if (is == null)
						throw new RuntimeException("stream is null");
					
					// 存放在应用内部存储的缓存目录
					String rootDir = mContext.getCacheDir().getAbsolutePath();
					
					// A fixed name inside the cache directory, so a new download overwrites the
					// previous file.
					fos = new FileOutputStream(rootDir + "/"
							+ apk);

					byte[] buf = new byte[1024];
					downLoadFileSize = 0;
					sendMsg(0);
					while (true) {
						int numread = is.read(buf);
						if (numread == -1) {
							break;
						}
						fos.write(buf, 0, numread);
						downLoadFileSize += numread;
						sendMsg(1);// 更新进度
					}
					fos.close();
					sendMsg(2);// 下载完成
				} catch (Exception e) {
					try {
						// Either stream may still be null here; the inner catch absorbs that along
						// with close errors.
						is.close();
						fos.close();
					} catch (Exception ex) {
					}
					handler_down.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mContext, "获取更新数据失败", Toast.LENGTH_SHORT)
									.show();
							pBar.dismiss();
							isLoadRunnig = false;
							try {
								// Runs on the handler's thread, so that thread is blocked for two
								// seconds after the failure toast.
								Thread.sleep(2000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					});
					return;
				}
				try {
					is.close();
				} catch (Exception ex) {
				}

				// Reached only after a successful download, with fos already closed.
				down(apk);
			}
		}.start();
	}

	void down(final String apk) {
		handler_down.post(new Runnable() {
			public void run() {
				// Posted after message 2, so the completion toast is handled before the dialog
				// closes and the installer starts.
				pBar.cancel();
				isLoadRunnig = false;
				update(apk);
			}
		});
	}

	void update(String apk) {
		// 缓存目录中的文件需对安装程序可读
		chmod("644", mContext.getCacheDir().getAbsolutePath()+"/"+apk);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Log.i("log",
				"xxxxxxxxxxx:"
						+ mContext.getCacheDir().getAbsolutePath());

		intent.setDataAndType(Uri.fromFile(new File(mContext.getCacheDir()
				.getAbsolutePath(), apk)), "application/vnd.android.package-archive");
		// Request code 123456 is returned to the activity's onActivityResult.
		mContext.startActivityForResult(intent, 123456);

	}
	
	public static void chmod(String permission, String path) {  
        try {  
            String command = "chmod " + permission + " " + path;  
            Runtime runtime = Runtime.getRuntime();  
            // exec starts the command and returns without waiting for it to finish or checking its
            // exit status.
            runtime.exec(command);  
        } catch (IOException e) {  
        	e.printStackTrace();
        }  
    } 

	private Handler handler_down = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:

					// Message 0 comes before any bytes are written, so the maximum is set before
					// the first progress update.
					pBar.setDMax(fileSize);
					pBar.setDProgress(downLoadFileSize);

					break;
				case 1:						
					pBar.setDProgress(downLoadFileSize);
					break;
				case 2:
					Toast.makeText(mContext, "文件下载完成", Toast.LENGTH_LONG)
							.show();
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	private void sendMsg(int flag) {
		// Only what is set, so a case -1 message sent this way would carry no "error" string.
		Message msg = new Message();
		msg.what = flag;
		handler_down.sendMessage(msg);
	}

}
