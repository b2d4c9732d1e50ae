/*
 * Shows the phone's contacts as a tickable list so the user can pick numbers to add to the hung-up
 * number list. Loading runs in two steps through mCache. GET_HUNG_NUMBER_FIRST answers in
 * onDataDown(data, flag), which stores the current hung-up numbers and then requests
 * GET_PHONE_CONTANTS. That result arrives in onDataDown(numberlist), which marks the overlapping
 * numbers in alreadyAddToHungUp and builds the adapter. Ticked rows are kept as positions in
 * checkList, which is shared by the row checkboxes, the choose-all box and save; save turns the
 * positions into PhoneNumber entries for mCache.
 */
package www5151.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

public class AddHungUpNumberPanel extends ParentActivity implements DataBaseCache.DataLoad, View.OnClickListener {
	private TextView titleContext;
	private Button saveContants, search;
	private CheckBox chooseAll;
	/**
	 * Holds row positions (indexes into data), not numbers, so an entry only means something while
	 * data keeps the same list and order.
	 */
	private List<Integer> checkList = new ArrayList<Integer>();
	private MyListAdapter adapter;
	private ArrayList<PhoneNumber> data;
	private ListView listView;
	/**
	 * Numbers present both in the contacts and in the hung-up list; rows with these numbers are
	 * drawn as already added and are skipped by choose-all.
	 */
	private List<String> alreadyAddToHungUp = new ArrayList<String>();
	private List<PhoneNumber> hungNumberList = new ArrayList<PhoneNumber>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		setContentView(R.layout.add_hungup_number);
		titleContext = (TextView) findViewById(R.id.title_name_tv);
		titleContext.setText("添加挂机号码");
		saveContants = (Button) findViewById(R.id.save);
		saveContants.setOnClickListener(this);
		chooseAll = (CheckBox) findViewById(R.id.choose_all);
		chooseAll.setOnClickListener(this);
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lvperson);
		// Starts the two-step load; the contacts request is sent only after the hung-up list comes
		// back in onDataDown(data, flag).
		mCache.dealOrGetData(this, MainApplication.GET_HUNG_NUMBER_FIRST, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Repeats the whole two-step load whenever the activity comes back to the foreground.
		mCache.dealOrGetData(this, MainApplication.GET_HUNG_NUMBER_FIRST, null);

	}

	@Override
	public void onDataDown(ArrayList<? extends ObjBean> numberlist) {
		// Empties the old list before the field is pointed at the new one.
		if (data != null) {
			data.clear();
		}
		// Unchecked cast: the contacts request is expected to deliver PhoneNumber beans, and any
		// other element type fails later, at getNumber.
		data = (ArrayList<PhoneNumber>) numberlist;
		// Compares every hung-up entry with every contact by number string. Example: if the
		// hung-up list holds "10086" and contact row 3 has that number, "10086" is added here and
		// row 3 is later drawn as already added. A number matched more than once is added more
		// than once, which contains() does not mind.
		for (int i = 0; i < hungNumberList.size(); i++) {
			for (int j = 0; j < data.size(); j++) {
				if (hungNumberList.get(i).getNumber().equals(data.get(j).getNumber())) {
					alreadyAddToHungUp.add(data.get(j).getNumber());
				}
			}
		}
		Log.e("devtag", "alreadyAddToHungUp=" + alreadyAddToHungUp.size());
		// A fresh adapter per load, so its per-row state is sized to the new data.
		adapter = new MyListAdapter(data, this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Filled only in the save branch.
		ArrayList<PhoneNumber> addToGuaJis = new ArrayList<PhoneNumber>();
		switch (view.getId()) {
		case R.id.save:
			// Each stored position is turned back into its PhoneNumber, in the order the rows were
			// ticked.
			for (int i = 0; i < checkList.size(); i++) {
				addToGuaJis.add(data.get(checkList.get(i)));
			}
			// The save is handed to mCache and the screen moves on at once, without waiting for an
			// onDealOver callback.
			mCache.dealOrGetData(this, MainApplication.SAVE_PHONE_NUMBER_TO_HUNG_NUMBER, addToGuaJis);
			Intent intent = new Intent(this, HungUpNumberPanel.class);
			startActivity(intent);
			finish();
			break;
		case R.id.choose_all:
			// The break leads into the shared selection sync below, while the search and default
			// cases return before it.
			break;
		case R.id.search:
			Intent intet = new Intent(this, ShouSuoActivity.class);
			// The "flag" extra tells the opened activity which screen sent it.
			intet.putExtra("flag", "addHungNumber");
			startActivity(intet);
			return;
		default:
			return;
		}
		// Both save and choose-all sync the selection with the choose-all box
		if (chooseAll.isChecked()) {
			// With the box ticked, each position not yet listed and not already hung up is added.
			// Example: 5 rows, row 2 already added, nothing ticked, gives checkList [0, 1, 3, 4].
			// Unticking the box clears every position, hand-picked ones included.
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				if (!checkList.contains(i) && !alreadyAddToHungUp.contains(data.get(i).getNumber())) {
					checkList.add(i);
				}
			}
		} else {
			checkList.clear();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * List adapter for the contacts; a row's tick is taken from the outer checkList, and mChecked
	 * only supplies an initial false for each row.
	 */
	class MyListAdapter extends BaseAdapter {
		List<PhoneNumber> listPerson = new ArrayList<PhoneNumber>();
		Context mContext;
		List<Boolean> mChecked;

		public MyListAdapter(List<PhoneNumber> list, Context context) {
			super();
			listPerson = list;
			mContext = context;
			// One false entry per row, so mChecked.get(position) stays in range for every position
			// getCount reports.
			mChecked = new ArrayList<Boolean>(list.size());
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
			// Inflates list_line only when there is no recycled row, caches its views in a
			// ViewHolder on the row tag and hides the settings button, which this screen does not
			// use.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_line, null);
				holder = new ViewHolder();
				holder.selected = (CheckBox) convertView.findViewById(R.id.list_select);
				holder.name = (TextView) convertView.findViewById(R.id.list_name);
				holder.address = (TextView) convertView.findViewById(R.id.list_address);
				holder.already_add = (ImageView) convertView.findViewById(R.id.list_already_add);
				holder.set = (Button) convertView.findViewById(R.id.setting);
				holder.set.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.selected.setChecked(mChecked.get(position));
			holder.name.setText(listPerson.get(position).getName());
			holder.address.setText(listPerson.get(position).getNumber());
			// The position is stored on the checkbox so the click listener knows which row it
			// belongs to even after the view is recycled.
			holder.selected.setTag(position);
			// Already-added rows get green text, no checkbox and the marker image. The else branch
			// resets every one of these, because a recycled view may still show another row's
			// styling.
			if (alreadyAddToHungUp.contains(listPerson.get(position).getNumber())) {
				Log.e("devtag", "listPerson.get(position).getNumber()=" + listPerson.get(position).getNumber());
				holder.name.setTextColor(Color.parseColor("#549e2a"));
				holder.address.setTextColor(Color.parseColor("#549e2a"));
				holder.selected.setVisibility(View.GONE);
				holder.already_add.setVisibility(View.VISIBLE);
			} else {
				holder.name.setTextColor(Color.parseColor("#3d3c3c"));
				holder.address.setTextColor(Color.parseColor("#3d3c3c"));
				holder.selected.setVisibility(View.VISIBLE);
				holder.already_add.setVisibility(View.GONE);
			}
			// checkList decides the final tick state, overriding the mChecked value set above and
			// anything a recycled view carried.
			if (checkList.contains(position)) {
				holder.selected.setChecked(true);
			} else {
				holder.selected.setChecked(false);
			}
			// A new listener replaces the old one on every bind; it toggles the row's position in
			// checkList and the box together.
			holder.selected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					if (checkList.contains(tag)) {
						// The position is first looked up with indexOf, because remove with an int
						// argument removes by index, not by value.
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

	/**
	 * Views of one row, cached on the row's tag so getView does not call findViewById again.
	 */
	static class ViewHolder {
		CheckBox selected;
		TextView name, address;
		ImageView already_add;
		Button set;
	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
	}

	/**
	 * First step of the load: keeps the hung-up numbers, resets the overlap list and only then
	 * requests the contacts, whose callback needs hungNumberList to be set.
	 */
	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {
		// Clears the previous list object before the field is replaced by the newly delivered one.
		hungNumberList.clear();
		alreadyAddToHungUp.clear();
		hungNumberList = data;
		mCache.dealOrGetData(this, MainApplication.GET_PHONE_CONTANTS, null);
	}

	@Override
	public void onDealOver(Object flag) {
	}

	@Override
	public void onDealOver(VersionBean bean) {
	}

	@Override
	public void onDealOver(ArrayList<String> videos) {
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, HungUpNumberPanel.class);
		startActivity(intent);
		finish();
	}

	public void onTitleBack(View view) {
		onBackPressed();
	}
}
