/*
 * Lists the phone's contacts with a checkbox on each row, so the user can pick recipients, then
 * passes the picked names and numbers on to AllSendActivity. onCreate asks mCache for
 * GET_PHONE_CONTANTS, and the contacts arrive through the DataLoad callback onDataDown. The
 * selection lives in checkList, a list of row positions shared by the row checkboxes, the
 * select-all box and the save button, so it must stay in step with the positions in data. Saving
 * keeps only mobile numbers and builds two comma-separated strings from them.
 */
package www5151.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;

public class SendAllContansActivity extends ParentActivity implements
		View.OnClickListener, DataBaseCache.DataLoad {

	private TextView titleContext;

	private Button saveContants;
	private Button sousuo;
	private CheckBox chooseAll;
	private ListView listView;
	private MyListAdapter adapter;
	/**
	 * Positions of checked rows in data, kept without duplicates. Each row's checked state is
	 * drawn from this list, not from the adapter's own flags.
	 */
	private List<Integer> checkList = new ArrayList<Integer>();
	private ArrayList<PhoneNumber> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		setContentView(R.layout.send_all_contants);
		titleContext = (TextView) this.findViewById(R.id.title_name_tv);
		titleContext.setText("添加发送号码");
		saveContants = (Button) findViewById(R.id.save);
		saveContants.setOnClickListener(this);
		chooseAll = (CheckBox) this.findViewById(R.id.choose_all);
		chooseAll.setOnClickListener(this);
		sousuo = (Button) this
		.findViewById(R.id.sousuo);
		sousuo.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.lvperson);
		// The screen stays empty until the cache delivers contacts through onDataDown.
		mCache.dealOrGetData(this, MainApplication.GET_PHONE_CONTANTS, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> numberlist) {
		if (data != null) {
			// The old list is emptied before the reference is replaced; a fresh adapter is then
			// built around the new list.
			data.clear();
		}
		// The incoming list is cast without a check, so the cache must send PhoneNumber items for
		// this request.
		data = (ArrayList<PhoneNumber>) numberlist;
		adapter = new MyListAdapter(data, SendAllContansActivity.this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds a row's views, looked up once per inflated row and reused through the view tag.
	 */
	static class ViewHolder {
		CheckBox selected;
		TextView name;
		TextView address;
		ImageView already_add;
		Button set;
	}

	class MyListAdapter extends BaseAdapter {

		// listview元素
		List<PhoneNumber> listPerson = new ArrayList<PhoneNumber>();
		Context mContext;
		List<Boolean> mChecked;

		public MyListAdapter(List<PhoneNumber> list, Context context) {
			listPerson = list;
			mContext = context;
			// mChecked starts as all false, one entry per contact. getView applies it to the
			// checkbox, but the checkList test right after overrides it.
			mChecked = new ArrayList<Boolean>(list.size());
			// 初始化选中状态
			for (int i = 0; i < list.size(); i++) {
				mChecked.add(false);
			}
		}

		@Override
		public int getCount() {
			return listPerson.size();
		}

		@Override
		public Object getItem(int position) {
			return listPerson.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_line, null);
				holder = new ViewHolder();
				holder.selected = (CheckBox) convertView
						.findViewById(R.id.list_select);
				holder.name = (TextView) convertView
						.findViewById(R.id.list_name);
				holder.address = (TextView) convertView
						.findViewById(R.id.list_address);
				holder.already_add = (ImageView) convertView
						.findViewById(R.id.list_already_add);
				// The already-added marker and the settings button of the row layout are hidden on
				// this screen.
				holder.already_add.setVisibility(View.GONE);
				holder.set = (Button) convertView.findViewById(R.id.setting);
				holder.set.setVisibility(View.GONE);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.selected.setChecked(mChecked.get(position));
			holder.name.setText(listPerson.get(position).getName());
			holder.address.setText(listPerson.get(position).getNumber());
			// The row position is stored on the checkbox tag because recycled views are rebound to
			// other rows. The click listener reads the tag to know which contact was toggled.
			holder.selected.setTag(position);

			holder.name.setTextColor(Color.parseColor("#3d3c3c"));
			holder.address.setTextColor(Color.parseColor("#3d3c3c"));
			holder.selected.setVisibility(View.VISIBLE);
			holder.already_add.setVisibility(View.GONE);
			// 根据checkList设置CheckBox的选中状态
			if (checkList.contains(position)) {
				holder.selected.setChecked(true);
			} else {
				holder.selected.setChecked(false);
			}

			// 点击CheckBox时切换选中状态并更新checkList
			holder.selected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					// The first tap on a row adds its position and a second tap removes it; the
					// box is set to match either way.
					if (checkList.contains(tag)) {
						checkList.remove(checkList.indexOf(tag));
						((CheckBox) v).setChecked(false);
					} else {
						checkList.add(tag);
						((CheckBox) v).setChecked(true);
					}

				}
			});

			return convertView;
		}

		private List<Boolean> GetCheckeds() {
			return mChecked;
		}
	}

	@Override
	public void onClick(View v) {
		ArrayList<PhoneNumber> addToGuaJis = new ArrayList<PhoneNumber>();
		switch (v.getId()) {
		case R.id.save:
			for (int i = 0; i < checkList.size(); i++) {
				// Turns checked positions into contacts in checkList order, which is the order of
				// tapping rather than list order.
				addToGuaJis.add(data.get(checkList.get(i)));
			}

			StringBuilder contants = new StringBuilder();
			StringBuilder numbers = new StringBuilder();
			for (int i = 0; i < addToGuaJis.size(); i++) {
				String number = addToGuaJis.get(i).getNumber();
				// A leading +86 country code is cut off and the rest trimmed, so "+86 " followed
				// by eleven digits becomes the eleven digits alone.
				if (!TextUtils.isEmpty(number) && number.startsWith("+86")) {
					number = number.substring(3).trim();
				}
				// Only 11-digit numbers starting with 1 are kept; others are skipped without
				// notice. A kept entry goes into contants as (name)number and into numbers as the
				// bare number, with a comma after each one except the last picked contact.
				if(number.startsWith("1") && number.length()==11){
					if (i < addToGuaJis.size() - 1) {
						contants.append("("
								+ addToGuaJis.get(i).getName()
								+ ")" + number + ",");
						numbers.append(number+",");
					} else {
						contants.append("("
								+ addToGuaJis.get(i).getName()
								+ ")" + number);
						numbers.append(number);
					}
				}
			}
			// A skipped last pick leaves the comma after the kept one before it, dropped here.
			if (numbers.length() > 0 && numbers.charAt(numbers.length() - 1) == ',') {
				// contants also loses one character here, which is its own matching trailing
				// comma.
				contants.setLength(contants.length() - 1);
				numbers.setLength(numbers.length() - 1);
			}

			Intent intent = new Intent(this, AllSendActivity.class);
			intent.putExtra("contants", contants.toString().trim());
			intent.putExtra("numbers", numbers.toString());
			// Both strings go to AllSendActivity as "contants" and "numbers", and this screen
			// closes right after the launch.
			this.startActivityForResult(intent, 11111);
			finish();
			break;
		case R.id.choose_all:
			// Checking select-all adds every position from 0 to getCount()-1 that is not yet
			// present. Unchecking it clears all picks, including the ones made by hand.
			if (chooseAll.isChecked()) {
				for (int i = 0; i < adapter.getCount(); i++) {
					if (!checkList.contains(i)) {
						checkList.add(i);
					}
				}
			} else {
				checkList.clear();
			}
			// Redraws so each visible checkbox reflects the new checkList.
			adapter.notifyDataSetChanged();
			break;
		case R.id.sousuo :
			Intent tent=new Intent(this,ShouSuoActivity.class);
			startActivity(tent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDealOver(Object flag) {

	}

	public void onTitleBack(View view) {
		onBackPressed();
	}

	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {

	}

	@Override
	public void onDealOver(VersionBean bean) {

	}

	@Override
	public void onBackPressed() {
		// Back just finishes this activity.
		finish();
	}

	@Override
	public void onDealOver(ArrayList<String> videos) {

	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
	}
}
