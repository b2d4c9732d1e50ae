/*
 * Searches opportunity records by keyword and shows the matches in a list; tapping a row opens
 * SaveOpportiunityActivty for that record. startSearch hands the keyword to the mCache field,
 * which calls back onDataDown with the results. That callback refills successList, the only data
 * the inner adapter reads. When the opened screen returns with data, the list is emptied and the
 * same keyword is searched again. The other listener and DataLoad callbacks have empty bodies.
 */
package www5151.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.OpportunityBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.view.MyListView;

public class SearchCheckOpportinutiyActivity extends ParentActivity
		implements DataBaseCache.DataLoad, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private MyListView listView;
	/**
	 * Results of the last search. The list is cleared and refilled as a whole on each onDataDown,
	 * and both the adapter and onItemClick read it by position.
	 */
	private ArrayList<ObjBean> successList;
	private MyAdapter adapter;
	private EditText mSearchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_check_opportiunity_layout);

		successList = new ArrayList<>();
		((TextView) findViewById(R.id.title_name_tv)).setText("机会管理查询");
		adapter = new MyAdapter();
		listView = (MyListView) findViewById(R.id.list0);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		mSearchEdit = (EditText) findViewById(R.id.searchEdit);
		// The refresh control of the title layout is hidden on this screen.
		findViewById(R.id.refresh).setVisibility(View.GONE);
		
	}

	@Override
	public void onDealOver(Object flag) {
	}

	public void onTitleBack(View view) {
		onBackPressed();
	}

	/**
	 * onActivityResult also calls this with a null view, so v is never read. The keyword is always
	 * taken from the edit field at the moment of the call.
	 */
	public void startSearch(View v) {
		String searchStr = mSearchEdit.getText().toString();
		// Empty text only shows a toast: no search is sent and the current list stays as it is.
		if (TextUtils.isEmpty(searchStr)) {
			Toast.makeText(this, "没有输入关键字", 1000).show();
		} else {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before the cache is asked for matches, so the result list is not
			// covered.
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
			mCache.getSearhOpportinutiyData(this, searchStr);
		}

	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {
		// Clearing and then adding keeps the same list object the adapter reads, so a notify is
		// enough to redraw.
		successList.clear();
		successList.addAll(data);
		adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return successList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_opportinutiy_list, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView textContent = (TextView) convertView
					.findViewById(R.id.content);
			TextView when = (TextView) convertView.findViewById(R.id.when);
			// Rows are cast to OpportunityBean, so the cache must deliver that subtype for this
			// search; any other ObjBean would throw a ClassCastException here.
			OpportunityBean bean = (OpportunityBean) successList.get(position);
			title.setText("姓名:" + bean.getName());
			textContent.setText(bean.getSendMsg());
			when.setText(bean.getTime());

			return convertView;
		}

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

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("vv", "arg2=" + position);
		Intent intent = new Intent(this, SaveOpportiunityActivty.class);
		intent.putExtra("flag", "itemOpportiunity");
		// The clicked position is shifted down by one before indexing successList, so a tap at
		// position 3 opens entry 2. The record travels in the intent as the "bean" extra, along
		// with the "itemOpportiunity" flag.
		ObjBean bean = successList.get(position - 1);
		intent.putExtra("bean", bean);
		this.startActivityForResult(intent, 4 * 1024);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned Intent triggers a reload: the list is blanked at once and the current
		// keyword is searched again. With no data nothing happens, not even the super call.
		if(data!=null){
			successList.clear();
			adapter.notifyDataSetChanged();
			startSearch(null);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
