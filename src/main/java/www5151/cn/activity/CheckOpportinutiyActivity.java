/*
 * Shows sales opportunities in four categories, one list per radio tab, loaded page by page
 * through mCache. Choosing a tab records it in currentChoose, shows only that tab's list and
 * requests its category code "0" to "3" at the tab's saved page index. The reply arrives in
 * onDataDown2, which merges it into the current tab's list and advances that tab's page index.
 * Tapping an item or the add icon opens SaveOpportiunityActivty for a result, and onActivityResult
 * clears and reloads the affected lists. currentChoose is shared by every adapter and callback, so
 * replies are always filed under whichever tab is selected when they arrive.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.OpportunityBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.view.MyListView;

/**
 * 用户机会查看
 */
public class CheckOpportinutiyActivity extends ParentActivity implements
		DataBaseCache.DataLoad, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private RadioGroup group;
	private RadioButton successRadio;
	private RadioButton importRadio;
	private RadioButton genralRadio;
	private RadioButton abandonRadio;
	/**
	 * One backing list per category, in the order currentChoose uses: 0 success, 1 important, 2
	 * general, 3 abandoned; getView casts their elements to OpportunityBean.
	 */
	private ArrayList<ObjBean> successList;
	private ArrayList<ObjBean> importantList;
	private ArrayList<ObjBean> generalList;
	private ArrayList<ObjBean> abandonList;
	private Button search;

	/**
	 * Four adapter instances, but each takes its count and rows from the list chosen by
	 * currentChoose rather than from a list of its own.
	 */
	private MyAdapter adapter0;
	private MyAdapter adapter1;
	private MyAdapter adapter2;
	private MyAdapter adapter3;
	// 标识当前的list用的
	private int currentChoose = 0;

	/**
	 * Holds the four list views in tab order so chooseVisibleListView can pick one by index.
	 */
	private ArrayList<MyListView> listViews;

	private MyListView listView0;
	private MyListView listView1;
	private MyListView listView2;
	private MyListView listView3;

	/**
	 * Next page to request for each category; set to list size / 8 after each load and reset to 0
	 * whenever that list is cleared.
	 */
	private int successPageIndex;
	private int importantPageIndex;
	private int generalPageIndex;
	private int abandonPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_opportiunity_layout);
		search = (Button) findViewById(R.id.search);
		search.setVisibility(View.VISIBLE);
		group = (RadioGroup) findViewById(R.id.group);
		group.setOnCheckedChangeListener(this);
		listViews = new ArrayList<MyListView>();
		successList = new ArrayList<ObjBean>();
		importantList = new ArrayList<ObjBean>();
		generalList = new ArrayList<ObjBean>();
		abandonList = new ArrayList<ObjBean>();

		TextView titleName = (TextView) findViewById(R.id.title_name_tv);
		titleName.setText("机会管理");
		adapter0 = new MyAdapter();
		adapter1 = new MyAdapter();
		adapter2 = new MyAdapter();
		adapter3 = new MyAdapter();

		listView0 = (MyListView) findViewById(R.id.list0);
		listView1 = (MyListView) findViewById(R.id.list1);
		listView2 = (MyListView) findViewById(R.id.list2);
		listView3 = (MyListView) findViewById(R.id.list3);
		listView0.setOnItemClickListener(this);
		listView1.setOnItemClickListener(this);
		listView2.setOnItemClickListener(this);
		listView3.setOnItemClickListener(this);

		listViews.add(listView0);
		listViews.add(listView1);
		listViews.add(listView2);
		listViews.add(listView3);

		listView0.setAdapter(adapter0);
		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);

		successRadio = (RadioButton) findViewById(R.id.success_radio);
		importRadio = (RadioButton) findViewById(R.id.import_radio);
		genralRadio = (RadioButton) findViewById(R.id.general_radio);
		abandonRadio = (RadioButton) findViewById(R.id.abandon_radio);

		// Simulates a tap on the first tab so that, when it is not already checked,
		// onCheckedChanged loads page 0 of category "0"; it must come after the lists, adapters
		// and group listener above are set up, since that handler uses them.
		successRadio.performClick();

		// The add icon is the only view registered with this class as click listener, so onClick
		// always means a new opportunity.
		ImageView addOpportity = (ImageView) findViewById(R.id.add_opporitunity);
		addOpportity.setVisibility(View.VISIBLE);
		addOpportity.setOnClickListener(this);

		ImageView refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setVisibility(View.GONE);

	}

	/**
	 * Re-requests the current tab's category at its stored page index without clearing anything,
	 * so the reply is merged by onDataDown2 like a next page.
	 */
	@Override
	public void refreshData() {
		switch (currentChoose) {
		case 0:
			mCache.getOpportinutiyData(CheckOpportinutiyActivity.this, "0",
					successPageIndex);
			break;
		case 1:
			mCache.getOpportinutiyData(CheckOpportinutiyActivity.this, "1",
					importantPageIndex);
			break;
		case 2:
			mCache.getOpportinutiyData(CheckOpportinutiyActivity.this, "2",
					generalPageIndex);
			break;
		case 3:
			mCache.getOpportinutiyData(CheckOpportinutiyActivity.this, "3",
					abandonPageIndex);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the search screen; nothing is passed and no result is expected.
	 */
	public void onSearch(View v) {
		Intent intent = new Intent(CheckOpportinutiyActivity.this,
				SearchCheckOpportinutiyActivity.class);
		startActivity(intent);

	}

	/**
	 * The remaining DataLoad callbacks are left empty; only onDataDown2 carries opportunity data
	 * to this screen.
	 */
	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {

	}

	@Override
	public void onDealOver(Object flag) {

	}

	@Override
	public void onDataDown(ArrayList<PhoneNumber> mReceiverPhones, int total) {

	}

	@Override
	public void onDealOver(VersionBean bean) {

	}

	@Override
	public void onDealOver(ArrayList<String> videos) {

	}

	/**
	 * Each case resumes from the tab's stored page index rather than page 0, so returning to a
	 * loaded tab asks for the page after what it holds.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.success_radio:
			currentChoose = 0;
			chooseVisibleListView(currentChoose);
			mCache.getOpportinutiyData(this, "0", successPageIndex);
			break;
		case R.id.import_radio:
			currentChoose = 1;
			chooseVisibleListView(currentChoose);
			mCache.getOpportinutiyData(this, "1", importantPageIndex);
			break;
		case R.id.general_radio:
			currentChoose = 2;
			chooseVisibleListView(currentChoose);
			mCache.getOpportinutiyData(this, "2", generalPageIndex);
			break;
		case R.id.abandon_radio:
			currentChoose = 3;
			chooseVisibleListView(currentChoose);
			mCache.getOpportinutiyData(this, "3", abandonPageIndex);
			break;

		default:
			break;
		}
	}

	public void onTitleBack(View view) {
		onBackPressed();
	}

	/**
	 * Shows only the list at index num and hides the others with GONE so they take no layout
	 * space; a num outside 0 to 3 hides all four.
	 */
	private void chooseVisibleListView(int num) {
		for (int i = 0; i < listViews.size(); i++) {
			if (i == num) {
				listViews.get(i).setVisibility(View.VISIBLE);
			} else {
				listViews.get(i).setVisibility(View.GONE);
			}
		}
	}

	class MyAdapter extends BaseAdapter {

		public int getCount() {
			int count = 0;
			// A currentChoose outside 0 to 3 leaves count at 0, giving an empty list.
			switch (currentChoose) {
			case 0:
				count = successList.size();
				break;
			case 1:
				count = importantList.size();
				break;
			case 2:
				count = generalList.size();
				break;
			case 3:
				count = abandonList.size();
				break;

			default:
				break;
			}

			return count;
		}

		/**
		 * Returns null; rows are looked up directly in getView and onItemClick instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one and inflates item_opportinutiy_list only when
			// convertView is null.
			if (convertView == null) {
				convertView = CheckOpportinutiyActivity.this.getLayoutInflater()
						.inflate(R.layout.item_opportinutiy_list, parent,
								false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView textContent = (TextView) convertView.findViewById(R.id.content);
			TextView when = (TextView) convertView.findViewById(R.id.when);

			// bean stays null only for a currentChoose outside 0 to 3, where getCount is 0 and no
			// row is asked for.
			OpportunityBean bean = null;
			switch (currentChoose) {
			case 0:
				bean = (OpportunityBean) successList.get(position);
				break;
			case 1:
				bean = (OpportunityBean) importantList.get(position);
				break;
			case 2:
				bean = (OpportunityBean) generalList.get(position);
				break;
			case 3:
				bean = (OpportunityBean) abandonList.get(position);
				break;

			default:
				break;
			}
			title.setText("姓名:" + bean.getName());
			textContent.setText(bean.getSendMsg());
			when.setText(bean.getTime());
			return convertView;
		}

	}

	/**
	 * Merges one page into the current tab's list, with a page size of 8. A reply shorter than 8
	 * marks the last page and turns off isRefreshable on that list view. A trailing partial page
	 * is dropped first because the stored page index points back at it: with 19 items the index is
	 * 19 / 8 = 2, 19 % 8 = 3 items are removed, and if page 2 returns 8 the list becomes 16 + 8 =
	 * 24 with index 24 / 8 = 3.
	 */
	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
		switch (currentChoose) {
		case 0:
			if (data.size() < 8) {
				listView0.isRefreshable = false;
			} else {
				listView0.isRefreshable = true;
			}
			int size = successList.size();
			if (size != 0) {
				int s = size % 8;
				if (s > 0) {
					ArrayList<ObjBean> childs = new ArrayList<ObjBean>();
					for (int j = 1; j <= s; j++) {
						ObjBean bean = successList.get(size - j);
						childs.add(bean);
					}
					// removeAll drops every element equal to any in childs, by equals, not only
					// the tail positions.
					successList.removeAll(childs);
				}
			}
			successList.addAll(data);
			// Ends the list view's refresh state before recomputing the page index and redrawing.
			listView0.onRefreshComplete();
			successPageIndex = successList.size() / 8;
			adapter0.notifyDataSetChanged();
			break;
		// Cases 1 to 3 repeat the same steps for the important, general and abandoned lists and
		// their own list view, adapter and page index.
		case 1:
			if (data.size() < 8) {
				listView1.isRefreshable = false;
			} else {
				listView1.isRefreshable = true;
			}
			size = importantList.size();
			if (size != 0) {
				int s = size % 8;
				if (s > 0) {
					ArrayList<ObjBean> childs = new ArrayList<ObjBean>();
					for (int j = 1; j <= s; j++) {
						ObjBean bean = importantList.get(size - j);
						childs.add(bean);
					}
					importantList.removeAll(childs);
				}
			}
			importantList.addAll(data);
			listView1.onRefreshComplete();
			importantPageIndex = importantList.size() / 8;
			adapter1.notifyDataSetChanged();
			break;
		case 2:
			if (data.size() < 8) {
				listView2.isRefreshable = false;
			} else {
				listView2.isRefreshable = true;
			}
			size = generalList.size();
			if (size != 0) {
				int s = size % 8;
				if (s > 0) {
					ArrayList<ObjBean> childs = new ArrayList<ObjBean>();
					for (int j = 1; j <= s; j++) {
						ObjBean bean = generalList.get(size - j);
						childs.add(bean);
					}
					generalList.removeAll(childs);
				}
			}
			generalList.addAll(data);
			listView2.onRefreshComplete();
			generalPageIndex = generalList.size() / 8;
			adapter2.notifyDataSetChanged();
			break;
		case 3:
			if (data.size() < 8) {
				listView3.isRefreshable = false;
			} else {
				listView3.isRefreshable = true;
			}
			size = abandonList.size();
			if (size != 0) {
				int s = size % 8;
				if (s > 0) {
					ArrayList<ObjBean> childs = new ArrayList<ObjBean>();
					for (int j = 1; j <= s; j++) {
						ObjBean bean = abandonList.get(size - j);
						childs.add(bean);
					}
					abandonList.removeAll(childs);
				}
			}
			abandonList.addAll(data);
			listView3.onRefreshComplete();
			abandonPageIndex = abandonList.size() / 8;
			adapter3.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Index into the current tab's list of the item last opened for editing, -1 before any tap.
	 */
	private int chooseIndex = -1;

	/**
	 * Opens the tapped item with flag "itemOpportiunity". Positions from the list view sit one
	 * above the data index, so position 1 selects element 0; the request code 0x1000 to 0x4000
	 * tells onActivityResult which tab the item came from.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("vv", "arg2=" + position);
		ObjBean bean = null;
		Intent intent = new Intent(CheckOpportinutiyActivity.this,
				SaveOpportiunityActivty.class);
		intent.putExtra("flag", "itemOpportiunity");
		switch (currentChoose) {
		case 0:
			bean = successList.get(position-1);
			intent.putExtra("bean", bean);
			chooseIndex = position-1;
			startActivityForResult(intent, 0x1000);
			break;
		case 1:
			bean = importantList.get(position-1);
			intent.putExtra("bean", bean);
			chooseIndex = position-1;
			startActivityForResult(intent, 0x2000);
			break;
		case 2:
			bean = generalList.get(position-1);
			intent.putExtra("bean", bean);
			chooseIndex = position-1;
			startActivityForResult(intent, 0x3000);
			break;
		case 3:
			bean = abandonList.get(position-1);
			intent.putExtra("bean", bean);
			chooseIndex = position-1;
			startActivityForResult(intent, 0x4000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without a data Intent are ignored entirely, including the super call.
		if (data != null) {
			// Yields -2 when the extra is missing, which matches no case under 0x5000.
			int updateOrinsert = data.getIntExtra("updateOrinsert", -2);
			switch (requestCode) {
			// After an edit, all four lists and page indexes are reset so every tab starts again
			// at page 0, but only the tab the item was opened from is reloaded now.
			case 0x1000:
				successList.clear();
				importantList.clear();
				abandonList.clear();
				generalList.clear();
				successPageIndex = importantPageIndex = generalPageIndex = abandonPageIndex = 0;
				mCache.getOpportinutiyData(this, "0", successPageIndex);
				break;
			case 0x2000:
				successList.clear();
				importantList.clear();
				abandonList.clear();
				generalList.clear();
				successPageIndex = importantPageIndex = generalPageIndex = abandonPageIndex = 0;
				mCache.getOpportinutiyData(this, "1", importantPageIndex);
				break;
			case 0x3000:
				successList.clear();
				importantList.clear();
				abandonList.clear();
				generalList.clear();
				successPageIndex = importantPageIndex = generalPageIndex = abandonPageIndex = 0;
				mCache.getOpportinutiyData(this, "2", generalPageIndex);
				break;
			case 0x4000:
				successList.clear();
				importantList.clear();
				abandonList.clear();
				generalList.clear();
				successPageIndex = importantPageIndex = generalPageIndex = abandonPageIndex = 0;
				mCache.getOpportinutiyData(this, "3", abandonPageIndex);
				break;
			// After adding, updateOrinsert names the category that changed, 0 to 3; only that list
			// is reset, and it reloads now only when it is the visible tab, otherwise when its
			// radio is next selected.
			case 0x5000:
				switch (updateOrinsert) {
				case 0:
					successList.clear();
					successPageIndex = 0;
					if (currentChoose == 0)
						mCache.getOpportinutiyData(this, "0", successPageIndex);
					break;
				case 1:
					importantList.clear();
					importantPageIndex = 0;
					if (currentChoose == 1)
						mCache.getOpportinutiyData(this, "1", importantPageIndex);
					break;
				case 2:
					generalList.clear();
					generalPageIndex=0;
					if (currentChoose == 2)
						mCache.getOpportinutiyData(this, "2",generalPageIndex);
					break;
				case 3:
					abandonList.clear();
					abandonPageIndex=0;
					if (currentChoose == 3)
						mCache.getOpportinutiyData(this, "3",abandonPageIndex);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens an empty form with flag "new"; its result comes back under request code 0x5000.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(CheckOpportinutiyActivity.this,
				SaveOpportiunityActivty.class);
		intent.putExtra("flag", "new");
		startActivityForResult(intent, 0x5000);
	}
}
