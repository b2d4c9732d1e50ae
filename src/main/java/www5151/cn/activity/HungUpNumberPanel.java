/*
 * Shows the stored hung-up numbers as a checkable list and lets the user add, edit, batch-edit and
 * delete them. Rows arrive through the onDataDown callback after onCreate asks mCache for them.
 * Each change is written back with another mCache request. checkList holds the positions of the
 * checked rows. The row checkboxes, the select-all box, the delete button and the batch edit in
 * onItemClick all read and change it. Edits open ModifyOrNewActivity for a result, and
 * onActivityResult rebuilds PhoneNumber objects from the returned extras.
 */
package www5151.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.MyToast;

/**
 * 挂机号码视图
 * 
 */
public class HungUpNumberPanel extends ParentActivity implements
		DataBaseCache.DataLoad, AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private ArrayList<PhoneNumber> data;
	private MyListAdapter adapter;
	private int index;
	private Button delete;
	private Button add;
	private Button gotoContants;
	private TextView titleContext;
	LayoutInflater inflate;
	/**
	 * Numbers chosen for a batch edit in onItemClick, held until the REQUEST_HUNG_NUMBER_MODIFY_MORE
	 * result arrives.
	 */
	private ArrayList<String> modify_numbers = new ArrayList<String>();
	private CheckBox chooseAll;
	/**
	 * Positions (not numbers) of the checked rows, in the order they were checked. They index into
	 * data, so they only make sense for the list currently shown.
	 */
	private List<Integer> checkList = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hungup_number);
		MainApplication.getInstance().addActivity(this);
		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(this);
		gotoContants = (Button) findViewById(R.id.goto_contants);
		gotoContants.setOnClickListener(this);
		chooseAll = (CheckBox) findViewById(R.id.choose_all);
		chooseAll.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lvperson);
		listView.setOnItemClickListener(this);
		titleContext = (TextView) findViewById(R.id.title_name_tv);
		titleContext.setText("高级自定义设置");
		// GET_HUNG_NUMBER requests the list; rows are filled in later by onDataDown.
		mCache.dealOrGetData(this, MainApplication.GET_HUNG_NUMBER, null);
	}

	/**
	 * Redraws the rows on coming back from another screen, so selections cleared while that screen
	 * was open no longer show as checked.
	 */
	protected void onRestart() {
		super.onRestart();
		// adapter stays null until the first onDataDown, so a restart before the data arrives must
		// not touch it.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Required by DataBaseCache.DataLoad; this panel takes its rows only from the single-argument
	 * onDataDown below.
	 */
	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {
	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> numbers) {
		if (data != null) {
			data.clear();
			Log.e("gwy1", "wwwwwwwwwwwww");
		}
		// Unchecked cast: every element handed back for GET_HUNG_NUMBER is assumed to be a
		// PhoneNumber. A new adapter is built on each load, which rebuilds every row.
		data = (ArrayList<PhoneNumber>) numbers;
		adapter = new MyListAdapter(data, this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Acts only when two or more rows are checked; a tap with none or one checked does
		// nothing. For example, with rows 0 and 2 checked, their names go out under "obj" and
		// their numbers are kept in modify_numbers.
		if (checkList.size() > 1) {// 修改多个
			ArrayList<CharSequence> modify_names = new ArrayList<CharSequence>();
			modify_numbers.clear();
			for (int i = 0; i < checkList.size(); i++) {
				modify_names.add(data.get(checkList.get(i)).getName());
				// Numbers are saved in list order so the REQUEST_HUNG_NUMBER_MODIFY_MORE result can apply the
				// shared settings to each one.
				modify_numbers.add(data.get(checkList.get(i)).getNumber());
			}
			Intent intent = new Intent(this, ModifyOrNewActivity.class);
			intent.putCharSequenceArrayListExtra("obj", modify_names);
			Log.e("gwy", "numbers_modifys=" + modify_names.size());
			intent.putExtra("opertaion", "modify_more_hung_number");
			startActivityForResult(intent, MainApplication.REQUEST_HUNG_NUMBER_MODIFY_MORE);
			// The selection is dropped as soon as the batch editor starts, so the rows show
			// unchecked when this screen comes back.
			checkList.clear();
			if (chooseAll.isChecked()) {
				chooseAll.setChecked(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results are told apart by resultCode, not requestCode: REQUEST_HUNG_NUMBER_MODIFY is a single
		// edit, REQUEST_NEW_HUNG_NUMBER a new number, and REQUEST_HUNG_NUMBER_MODIFY_MORE a batch edit.
		if (resultCode == MainApplication.REQUEST_HUNG_NUMBER_MODIFY) {
			// Each field is copied from the returned extras, and a missing boolean extra counts as
			// false. The single record is wrapped in a list because mCache takes lists.
			PhoneNumber phoneNumber = new PhoneNumber();
			phoneNumber.setComeCallConnect(intent.getBooleanExtra("callCon", false));
			phoneNumber.setComeCallDisConnect(intent.getBooleanExtra("callNoCon", false));
			phoneNumber.setDial(intent.getBooleanExtra("dialCon", false));
			phoneNumber.setWhetherRepeatSend(intent.getBooleanExtra("oneDayRepeat", false));
			phoneNumber.setName(intent.getStringExtra("name"));
			phoneNumber.setNumber(intent.getStringExtra("number"));
			phoneNumber.setSendContent(intent.getStringExtra("content"));
			phoneNumber.setSendComeContent(intent.getStringExtra("content_com"));
			phoneNumber
					.setSendComeContentDis(intent.getStringExtra("content_com_dis"));
			phoneNumber.setSendMmsMethod(intent.getStringExtra("sendMethod"));
			phoneNumber.setSigneContent(intent.getStringExtra("signe"));
			phoneNumber.setSigneContentPhone(intent.getStringExtra("signePhone"));
			ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
			phones.add(phoneNumber);
			Log.e("numlog", "modify  phoneNumber=" + phoneNumber.toString());
			mCache.dealOrGetData(this, MainApplication.MODIFY_HUNG_NUMBER, phones);
		} else if (MainApplication.REQUEST_NEW_HUNG_NUMBER == resultCode) {// new
			Log.e("gwy", "bbbbbbbbbbbbbbbbbbbbbbbb");
            PhoneNumber phoneNumber = new PhoneNumber();
            phoneNumber.setName(intent.getStringExtra("name"));
            phoneNumber.setNumber(intent.getStringExtra("number"));
			phoneNumber.setComeCallConnect(intent.getBooleanExtra("callCon", false));
			phoneNumber.setComeCallDisConnect(intent.getBooleanExtra("callNoCon", false));
			phoneNumber.setDial(intent.getBooleanExtra("dialCon", false));
			phoneNumber.setWhetherRepeatSend(intent.getBooleanExtra("oneDayRepeat", false));
            phoneNumber.setSendContent(intent.getStringExtra("content"));
            phoneNumber.setSendComeContent(intent.getStringExtra("content_com"));
            phoneNumber.setSendComeContentDis(intent.getStringExtra("content_com_dis"));
			phoneNumber.setSigneContent(intent.getStringExtra("signe"));
			phoneNumber.setSendMmsMethod(intent.getStringExtra("sendMethod"));
			ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
			phones.add(phoneNumber);
			Log.e("gwy", "new  phoneNumber=" + phoneNumber.toString());
			mCache.dealOrGetData(this, MainApplication.SAVE_HUNG_NUMBER, phones);
		} else if (MainApplication.REQUEST_HUNG_NUMBER_MODIFY_MORE == resultCode) {// modify more
			Log.e("gwy", "" + modify_numbers.size());
			// One PhoneNumber is built per saved number. Every record gets the same name, flags
			// and texts from the result, and only the number differs, so two saved numbers give
			// two records with identical settings.
			ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
			for (int i = 0; i < modify_numbers.size(); i++) {
				PhoneNumber phoneNumber = new PhoneNumber();
				phoneNumber.setName(intent.getStringExtra("name"));
				phoneNumber.setNumber(modify_numbers.get(i));
				phoneNumber.setComeCallConnect(intent.getBooleanExtra("callCon",false));
				phoneNumber.setComeCallDisConnect(intent.getBooleanExtra("callNoCon",false));
				phoneNumber.setDial(intent.getBooleanExtra("dialCon",false));
				phoneNumber.setWhetherRepeatSend(intent.getBooleanExtra("oneDayRepeat",false));
				phoneNumber.setSendContent(intent.getStringExtra("content"));
				phoneNumber.setSendComeContent(intent.getStringExtra("content_com"));
				phoneNumber.setSendComeContentDis(intent.getStringExtra("content_com_dis"));
				phoneNumber.setSigneContent(intent.getStringExtra("signe"));
				phoneNumber.setSigneContentPhone(intent.getStringExtra("signePhone"));
				phoneNumber.setSendMmsMethod(intent.getStringExtra("sendMethod"));
				phones.add(phoneNumber);
			}
			// modify_numbers is emptied after the batch result has been built, and again when the next
			// batch starts, so a cancelled batch leaves nothing behind.
			modify_numbers.clear();
			mCache.dealOrGetData(this, MainApplication.MODIFY_HUNG_NUMBER, phones);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Select-all adds every row index not already present, with no duplicates. With three rows
		// and checkList [1], it becomes [1, 0, 2]. Unchecking clears the whole selection.
		case R.id.choose_all:
			if (chooseAll.isChecked()) {
				for (int i = 0; i < adapter.getCount(); i++) {
					if (!checkList.contains(i)) {
						checkList.add(i);
					}
				}
			} else {
				checkList.clear();
			}
			// Redraws the rows so each checkbox reflects the new checkList.
			adapter.notifyDataSetChanged();
			break;
		case R.id.goto_contants:
			// Finishes this panel after opening AddHungUpNumberPanel, so it is not left behind on
			// the back stack.
			Intent i = new Intent(this, AddHungUpNumberPanel.class);
			startActivity(i);
			finish();
			break;
		case R.id.add:
			// The new-number result is matched in onActivityResult by the REQUEST_NEW_HUNG_NUMBER
			// result code.
			Intent intent_add = new Intent(this, ModifyOrNewActivity.class);
			intent_add.putExtra("opertaion", "new_hung_number");
			startActivityForResult(intent_add, MainApplication.REQUEST_NEW_HUNG_NUMBER);
			break;
		case R.id.delete:
			ArrayList<CharSequence> numbers_delete = new ArrayList<CharSequence>();
			// With nothing checked, only a toast is shown (it says no number has been chosen for
			// deletion), and no delete request is sent.
			if (checkList.size() == 0) {
				new MyToast(this).make("您还没有选择要删除的号码", 1000);
			} else {
				for (int j = 0; j < checkList.size(); j++) {
					// Numbers are collected before checkList is cleared, because the positions are
					// read from it.
					numbers_delete.add(data.get(checkList.get(j)).getNumber());
				}
				checkList.clear();
				if (chooseAll.isChecked()) {
					chooseAll.setChecked(false);
				}
				// delete
				mCache.delete(this, MainApplication.DELETE_HUNG_NUMBER, numbers_delete);
			}
			break;
		}

	}

	/**
	 * Binds each PhoneNumber to a list_line row. Each row has a checkbox, the name, the number and
	 * a setting button. listPerson is the same list object as data, which onDataDown passes in.
	 */
	class MyListAdapter extends BaseAdapter {
		List<PhoneNumber> listPerson = new ArrayList<PhoneNumber>();
		Context mContext;
		//checkbox
		List<Boolean> mChecked;
	 
		public MyListAdapter(List<PhoneNumber> list, Context context) {
			listPerson = list;
			mContext = context;
			// One false flag is stored per row.
			mChecked = new ArrayList<Boolean>(list.size());
			for (int i = 0; i < list.size(); i++) {
				mChecked.add(false);
			}
		}
	 
		public int getCount() {
			return listPerson.size();
		}
	 
		public Object getItem(int position) {
			return listPerson.get(position);
		}
	 
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused by the ListView. A new row is inflated only when none is offered,
			// and its child views are cached in a ViewHolder kept as the row's tag.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_line, null);
				holder = new ViewHolder();
				holder.selected = (CheckBox) convertView
						.findViewById(R.id.list_select);
				holder.name = (TextView) convertView.findViewById(R.id.list_name);
				holder.address = (TextView) convertView
						.findViewById(R.id.list_address);
				holder.setting = (Button) convertView.findViewById(R.id.setting);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The mChecked value set here is overwritten just below from checkList, so checkList
			// alone decides what a row shows.
			holder.selected.setChecked(mChecked.get(position));
			holder.name.setText(listPerson.get(position).getName());
			holder.address.setText(listPerson.get(position).getNumber());
	 
			// The position goes into the view tags because a reused row may later show a different
			// position. The listeners read it back from the tag.
			holder.selected.setTag(position);
			holder.setting.setTag(position);
			if (checkList.contains(position)) {
				holder.selected.setChecked(true);
			} else {
				holder.selected.setChecked(false);
			}
			holder.selected.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					int pos = (Integer) view.getTag();
					if (checkList.contains(pos)) {
						// Removes by index via indexOf, because remove(pos) with an int would
						// remove the element at that index rather than the value pos.
						checkList.remove(checkList.indexOf(pos));
						((CheckBox) view).setChecked(false);
					} else {
						checkList.add(pos);
						((CheckBox) view).setChecked(true);
					}
				}
			});
			//设置按钮监听
			final int itemPosition = position;
			// Opens a single-record edit of this row, passing the whole PhoneNumber under "obj".
			// The result comes back through the REQUEST_HUNG_NUMBER_MODIFY branch.
			holder.setting.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						PhoneNumber phoneNumber = data.get(itemPosition);
						Log.e("gwy1", "click number ="+phoneNumber);
						Intent intent = new Intent(HungUpNumberPanel.this,ModifyOrNewActivity.class);
						intent.putExtra("obj", phoneNumber);
						intent.putExtra("opertaion", "modify_hung_number");
						startActivityForResult(intent, MainApplication.REQUEST_HUNG_NUMBER_MODIFY);
					}
				});
			return convertView;
		}
		
		private List<Boolean> GetCheckeds() {
			return mChecked;
		}
		
	}
	 
	/**
	 * Holds the child views of one inflated row, so findViewById runs once per row instead of on
	 * every bind.
	 */
	static class ViewHolder {
		CheckBox selected;
		TextView name;
		TextView address;
		Button setting;
	}

	@Override
	public void onDealOver(Object flag) {
		// A flag of -2 triggers a toast saying the number already exists among the hung-up
		// numbers. Other flag values are ignored.
		if((Integer)flag==-2){
			new MyToast(this).make("此号码在挂机号码里已经存在", 1000);
		}
	}

	public void onTitleBack(View v) {
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, FirstPageActivity.class);
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	/**
	 * These DataBaseCache.DataLoad callbacks have no role in this panel and are left empty.
	 */
	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
	}
	@Override
	public void onDealOver(VersionBean bean) {
	}
	@Override
	public void onDealOver(ArrayList<String> videos) {
	}
}
