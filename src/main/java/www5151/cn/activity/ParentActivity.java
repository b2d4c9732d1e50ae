/*
 * Base activity for the app's screens. onCreate fetches the application's shared DataBaseCache and
 * opens the private preferences with one editor. onDestroy removes the activity from
 * MainApplication's list; adding it there is left to subclasses, as ModifyOrNewActivity does in
 * its onCreate.
 */
package www5151.cn.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import www5151.cn.mode.DataBaseCache;

/**
 * Subclasses must call super.onCreate before using mCache, preference or editor, because all three
 * are set there.
 */
public class ParentActivity extends Activity {
	protected DataBaseCache mCache;
	protected MainApplication mApp;
	public SharedPreferences preference;
	public SharedPreferences.Editor editor;
	/**
	 * Static, so one value is shared by every activity in the process.
	 */
	public static boolean isSigned=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mApp = (MainApplication) getApplication();
		mCache = mApp.getDataSource();
		// Every subclass reads and writes the same "hung_mms" file.
		preference = getSharedPreferences("hung_mms", MODE_PRIVATE);
		// One editor is created per activity and reused; its changes reach the file only after
		// commit or apply.
		editor = preference.edit();
	}
	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	/**
	 * No-op hook that subclasses may override, as NewsActivity does.
	 */
	public  void refreshData() {
	}
	/**
	 * The title bar's back button (android:onClick in layout title).
	 */
	public void onTitleBack(View v) {
		onBackPressed();
	}
}
