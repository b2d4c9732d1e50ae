/*
 * Shows a splash image that fades in over three seconds and then opens LoginActivity, and acts as
 * a DataBaseCache.DataLoad listener whose onDealOver(VersionBean) checks for a newer app version.
 * When a newer version is found, the flow is showUpdate, then a second confirmation in
 * doNewVersionUpdate, then downFile on a worker thread, which saves the package in the cache
 * directory. While downloading, downFile posts progress messages to handler_down, and on finishing
 * it hands off through down to update, which opens the system installer. The download thread and
 * handler_down share downLoadFileSize, fileSize and pBar. Most refusal, no-network and failure
 * branches end in intoLoginActivity.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.Tool;
import www5151.cn.util.UpdateApk;
import www5151.cn.util.YejiuAlertDialog;
import www5151.cn.util.YejiuDownloadDialog;

public class WelcomActivity extends ParentActivity implements DataBaseCache.DataLoad{

	private ImageView welcomImage;
	
	/**
	 * Created only in the positive click of doNewVersionUpdate, so it must exist before downFile,
	 * handler_down or down touch it.
	 */
	YejiuDownloadDialog pBar = null;
	private boolean continues;
	private static final Handler handler = new Handler();
	
	 /**
	  * Written by the download thread; read on the main thread when handler_down handles messages
	  * 0 and 1.
	  */
	 int downLoadFileSize; // 已经下载的大小
	 int fileSize;// 文件大小
	 private String login_ness_upgread=null;
	 String fileNa;// 文件名称
	 String fileEx;// 文件扩展名
	 /**
	  * Set from the VersionBean package address when the user accepts the update, then passed on
	  * to doNewVersionUpdate.
	  */
	 static  String URL;
	String filename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom);
		welcomImage = (ImageView) findViewById(R.id.welcom_img);
		MainApplication.getInstance().addActivity(this);
		// Only warns: the splash animation and the move to login go ahead either way.
		if (!Tool.checkNet(this)) {
			Toast.makeText(this, "登录中无可用网络也可测试", 3000).show();
		}
		animationToLoginActivity();
	}

	/**
	 * 开启动画，动画完成后启动到LoginActivity
	 */
	private void animationToLoginActivity() {
		// Fades from 10% to full opacity over 3000 ms; the end listener opens login whether or not
		// a version check has finished.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(3000);
		welcomImage.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				intoLoginActivity();
			}
		});
		animation.startNow();
	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {
		
	}

	@Override
	public void onDealOver(VersionBean bean) {
		// Stays "" if the package lookup fails, so any non-empty server version then counts as
		// different.
		String versionName="";
	       try {
	           PackageManager pm = getPackageManager();
	           PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
	            versionName = info.versionName;
	            Log.e("versionName","versionName="+versionName);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	   // A null bean or identical strings go straight to login. Otherwise both strings are parsed
	   // as floats: installed "1.2" against server "1.5" gives 1.5 > 1.2 and shows the dialog,
	   // while server "1.10" parses as 1.1 and ends in "no new version".
	   if(bean!=null && !versionName.equals(bean.getNewVersion())){
		   String newVersion = bean.getNewVersion();
		   // An empty server version returns here without calling intoLoginActivity.
		   if (TextUtils.isEmpty(newVersion)) {
			   return;
		   }
		   float  newVersonName = Float.parseFloat(newVersion);
		   float hmsVersionName = Float.parseFloat(versionName);
		   if (newVersonName > hmsVersionName) {
			   showUpdate(bean);
			   return;
		   }
		   Toast.makeText(this, "没有新版本", Toast.LENGTH_SHORT).show();
		   intoLoginActivity();
	   }else{
		   Toast.makeText(this, "没有新版本", Toast.LENGTH_SHORT).show();
		   intoLoginActivity();
	   }
	}
	/**
	 * finish() removes the splash, so Back from login does not return to it.
	 */
	public void intoLoginActivity() {
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}
	public void showUpdate(final VersionBean version) {
		final YejiuAlertDialog ad = new YejiuAlertDialog(this);
		ad.setTitle("发现新版本:"+version.getNewVersion());
		ad.setMessage(version.getNewContent()+"是否马上进行更新");
		ad.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network is checked again at click time, because it may have changed since the
				// splash started.
				boolean netState = Tool.checkNet(WelcomActivity.this);
				if(netState){
					URL = version.getNewBag();
					ad.dismiss();
					// The package is saved under this fixed name in the app cache directory.
					doNewVersionUpdate(URL,"HungUpMms.apk");
				}else{
					Toast.makeText(WelcomActivity.this, "没有可供下载的网络连接", Toast.LENGTH_LONG).show();
					intoLoginActivity();
				}
				
			}
		});
		ad.setNegativeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				intoLoginActivity();
			}
		});
	}
	//执行更新操作
	public void doNewVersionUpdate(final String file,final String apk) {
		final YejiuAlertDialog dialog = new YejiuAlertDialog(this);
		dialog.setTitle("软件下载");
		dialog.setMessage("确定下载更新并安装此软件");
		dialog.setPositiveButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Tool.checkNet(WelcomActivity.this)) {
					// The progress dialog is built before downFile, because downFile shows it at
					// once.
					pBar = new YejiuDownloadDialog(WelcomActivity.this);
					pBar.setTitle("正在下载");
					downFile(file,apk);
					dialog.dismiss();
				} else {
						dialog.dismiss();
						intoLoginActivity();
					}
				}
		});
		dialog.setNegativeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Log.e("xxx", "xxxxxxxxxxxxxxxxxxxxxxxxxxx");
				intoLoginActivity();
			}
		});
}
	/**
	 * Network and file I/O run on a new thread; every UI change goes through handler_down on the
	 * main thread.
	 */
	public void downFile(final String url,final String apk) {
		pBar.show();
		new Thread() {
			public void run() {
				InputStream is =null;
				FileOutputStream fos = null;
				try {
					URL myURL = new URL(url);
					URLConnection conn = myURL.openConnection();
					conn.connect();
					Log.e("gwy","xxxxxxxxxxxxxxxxxxxxxx");
					is = conn.getInputStream();
					Log.e("gwy","mmmmmmmmmmmmmmmmmmmm");
					fileSize = conn.getContentLength();// 根据响应获取文件大小
					Log.e("gwy","fileSize="+fileSize);
					// getContentLength returns -1 when the length is unknown; failing here keeps
					// the progress maximum positive.
					if (fileSize <= 0)
						throw new RuntimeException("无法获知文件大小 ");
					if (is == null)
						throw new RuntimeException("stream is null");
					fos = new FileOutputStream(getCacheDir().getAbsolutePath()+ "/"+apk);
					// 把数据存入路径+文件名
					byte buf[] = new byte[1024];
					downLoadFileSize = 0;
					// Message 0 sets the progress maximum before any bytes arrive.
					sendMsg(0);
					while (true) {
						// 循环读取
						int numread = is.read(buf);
						// read returns -1 at end of stream; the file is closed before the
						// completion message is sent.
						if (numread == -1) {
							fos.close();
							sendMsg(2);// 通知下载完成
							break;
						}
						fos.write(buf, 0, numread);
						downLoadFileSize += numread;// 更新已经下载大小
						// One message per read of at most 1024 bytes, so a 2 MB file (2,097,152
						// bytes) sends at least 2048 progress messages.
						sendMsg(1);// 更新进度条
					}
				} catch (Exception e1) {
					try {
						is.close();
						fos.close();
					} catch (Exception e) {
					}
					// The dialog and toast belong to the main thread, so failure handling is
					// posted to handler_down rather than run here.
					handler_down.post(new Runnable() {
						public void run() {
							Toast.makeText(WelcomActivity.this,"获取更新数据失败",Toast.LENGTH_SHORT).show();
							pBar.dismiss();
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							intoLoginActivity();
						}
					});
					return;
				}
				try {
					is.close();
				} catch (Exception e) {
				}
				// Reached only after the loop ends normally; down moves the install step to the
				// main thread.
				down(apk);
			}
		}.start();
	}

	public void down(final String apk) {
		handler_down.post(new Runnable() {
			public void run() {
				// Closes the progress dialog before the installer activity is launched.
				pBar.cancel();
				update(apk);
			}
		});
	}
	public void update(final String apk) {
		// Runs a shell chmod so the installer can read the file from the app-private cache
		// directory.
		chmod("644",getCacheDir().getAbsolutePath() + "/"+apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Log.i("log", "xxxxxxxxxxx:"+getCacheDir().getAbsolutePath());
		intent.setDataAndType(Uri.fromFile(new File(getCacheDir().getAbsolutePath(), apk)),"application/vnd.android.package-archive");
		// Whatever the installer returns, onActivityResult finishes this activity without opening
		// login.
		startActivityForResult(intent, 123456);
	}
	//修改apk读取权限

	public static void chmod(String permission, String path) {
		try {      
		                            String command = "chmod " + permission + " " + path;
		                            Runtime runtime = Runtime.getRuntime();
		                            runtime.exec(command);
		                    } catch (IOException e) {
		                            e.printStackTrace();
		                   }
		}

	/**
	 * Created as a field on the main thread; message codes are 0 for init, 1 for progress, 2 for
	 * done and -1 for an error text under the "error" key.
	 */
	private Handler handler_down = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					pBar.setDMax(fileSize);
					pBar.setDProgress(downLoadFileSize);
					break;
				case 1:
					pBar.setDProgress(downLoadFileSize);
					break;
				case 2:
					Toast.makeText(WelcomActivity.this, "文件下载完成", Toast.LENGTH_LONG).show();
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(WelcomActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	private UpdateApk updateApk;
	
	/**
	 * Only the what code is set; handler_down reads sizes from the shared fields.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler_down.sendMessage(msg);
	}
	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {
	}

	public void onDealOver(ArrayList<String> videos) {
		
	}

	@Override
	public void onDealOver(Object flag) {
		
	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
		
	}
	/**
	 * Ignores the request and result codes and closes the splash after any returned activity.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		finish();
	}
}
