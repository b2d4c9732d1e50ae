/*
 * An activity with no content of its own: onCreate runs only ParentActivity's setup and sets no
 * layout, and refreshData and every DataBaseCache.DataLoad callback are empty, so it neither loads
 * nor shows any data.
 */
package www5151.cn.activity;

import android.os.Bundle;

import java.util.ArrayList;

import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;

public class NewsActivity extends ParentActivity implements DataBaseCache.DataLoad {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {

	}

	@Override
	public void onDealOver(Object flag) {

	}

	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {

	}

	@Override
	public void onDealOver(VersionBean bean) {

	}

	@Override
	public void onDealOver(ArrayList<String> videos) {

	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {

	}

}
