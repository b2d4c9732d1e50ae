/*
 * A TabHost that builds its own two tabs once inflated. Each tab gets an icon indicator, and both
 * use the same ListView with id content as their content. The opening tab is the "currentTab" int
 * in the "hung_mms" preferences, or 0 when that value is absent.
 */
package www5151.cn.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import www5151.cn.R;

public class MyTabHost extends TabHost {
	
	private LayoutInflater mLayoutInflater;
	private SharedPreferences preference;
	public static final String IN_TAB_TAG="0";
	public static final String OUT_TAB_TAG="1";
	
	View tabAppNotice;
	View tabSeviceNotice;
	View tabStudyNotice;
	Intent intent;
	ListView tabContent;
	TabWidget tabs;
	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = LayoutInflater.from(context);
		
		preference = context.getSharedPreferences("hung_mms",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onFinishInflate() {

		
		// setup must run before getTabWidget and addTab, because it finds the tab widget and
		// content frame.
		setup();

		tabs = getTabWidget();
		tabs.setDividerDrawable(null);

		tabContent = (ListView) findViewById(R.id.content);
		// Both tags return the same ListView, so switching tabs changes only the indicator
		// selection, not the list view shown.
		TabHost.TabContentFactory contentFactory = new TabHost.TabContentFactory() {
			
			@Override
			public View createTabContent(String tag) {
				return tabContent;
			}
		};
		
		View coustomTab = mLayoutInflater.inflate(
				R.layout.tab_widget_indicator, null, false);

		((ImageView) coustomTab.findViewById(R.id.ctab_img))
				.setImageResource(R.drawable.audio_in);
		addTab(newTabSpec(IN_TAB_TAG).setIndicator(coustomTab).setContent(contentFactory));
		// A fresh indicator is inflated for each tab, since one view can have only one parent.
		coustomTab = mLayoutInflater.inflate(
				R.layout.tab_widget_indicator, null, false);

		((ImageView) coustomTab.findViewById(R.id.ctab_img))
				.setImageResource(R.drawable.audio_out);
		addTab(newTabSpec(OUT_TAB_TAG).setIndicator(coustomTab).setContent(contentFactory));

		setupTab();

	}
	
	
	

	
	/**
	 * Public so callers can reapply the saved tab index after it changes.
	 */
	public void setupTab() {

		this.requestLayout();
		setCurrentTab(preference.getInt("currentTab",0));
	}

}
