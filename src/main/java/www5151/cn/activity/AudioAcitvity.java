/*
 * Lists recorded audio files in two tabs, "in" and "out", and remembers the chosen tab in the
 * "currentTab" preference. mCache.getAudios delivers file names to onDealOver(ArrayList<String>),
 * which rebuilds the list adapter. Ticked rows are kept as positions in checkList; the del view
 * turns them into names and passes them with the tab index to mCache.deleteAudio. Tapping a row
 * asks the system to open that file as audio.
 */
package www5151.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;
import www5151.cn.util.MyToast;
import www5151.cn.view.MyTabHost;

public class AudioAcitvity extends ParentActivity implements DataBaseCache.DataLoad, TabHost.OnTabChangeListener,
		AdapterView.OnItemClickListener {
	private TextView title, help;
	private MyTabHost host;
	private ListView list;
	private MyListAdapter adapter;
	private ArrayList<String> data;
	private List<Integer> checkList = new ArrayList<Integer>();
	private ImageView delete;
	private View del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio);
		MainApplication.getInstance().addActivity(this);
		title = (TextView) findViewById(R.id.title_name_tv);
		title.setText("录音浏览");
		delete = (ImageView) findViewById(R.id.refresh);
		// The click handler sits on this view, not on the delete image; the image only shows the
		// icon.
		del = findViewById(R.id.haha);
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> audio_delete = new ArrayList<String>();
				Log.e("hhh", "deletre-----");
				// With nothing ticked, only a toast is shown.
				if (checkList.size() != 0) {

					for (int i = 0; i < checkList.size(); i++) {
						// Positions are turned into file names before checkList is cleared.
						audio_delete.add(data.get(checkList.get(i)));
					}
					checkList.clear();
					Log.e("hhh", "preference.getInt( , 0)=" + preference.getInt("currentTab", 0));
					// Passes the saved tab index (0 or 1), not the "in" or "out" string used for
					// loading.
					mCache.deleteAudio(AudioAcitvity.this, preference.getInt("currentTab", 0), audio_delete);
				} else {
					new MyToast(AudioAcitvity.this).make("您还没有选择要删除的录音", 1000);
				}

			}

		});
		delete = (ImageView) findViewById(R.id.refresh);
		delete.setImageResource(R.drawable.audio_delete);
		delete.setVisibility(View.VISIBLE);
		help = (TextView) findViewById(R.id.help);
		help.setVisibility(View.GONE);
		host = (MyTabHost) findViewById(R.id.main_tabhost);
		host.setOnTabChangedListener(this);
		list = (ListView) findViewById(R.id.content);
		list.setOnItemClickListener(this);
		// Tab 0 maps to "in" and any other stored value to "out", so the first load matches the
		// remembered tab.
		int tag = preference.getInt("currentTab", 0);
		String rx = (tag == 0) ? "in" : "out";
		mCache.getAudios(this, rx);
	}

	public void onTitleBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, FirstPageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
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
		Log.e("hhh", "videos=" + videos.size());

		// Empties the previous list before the field is pointed at the new one.
		if (data != null) {
			data.clear();
		}
		data = videos;
		// A fresh adapter per result, so mChecked is sized to the new list.
		adapter = new MyListAdapter(data, this);
		list.setAdapter(adapter);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Positions from the old tab do not refer to the same files in the new one, so the
		// selection is dropped.
		checkList.clear();
		// The tab id must parse as an integer, or NumberFormatException is thrown; ids other than
		// 0 and 1 change nothing.
		switch (Integer.parseInt(tabId)) {
		case 0:
			mCache.getAudios(this, "in");
			// Saved so the next onCreate and a later delete use the same tab.
			editor.putInt("currentTab", 0).commit();
			break;
		case 1:
			mCache.getAudios(this, "out");
			editor.putInt("currentTab", 1).commit();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// sd_card and the file name are joined as plain strings with no separator added, so one of
		// them must supply the slash.
		Uri uri = Uri.fromFile(new File(DataBaseCache.sd_card + data.get(position)));
		// The wildcard audio type lets the system choose a player; without any matching app,
		// startActivity throws ActivityNotFoundException.
		intent.setDataAndType(uri, "audio/*");
		startActivity(intent);

	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
	}

	/**
	 * List adapter for the file names; each row's tick comes from the outer checkList, while
	 * mChecked only holds an initial false per row.
	 */
	class MyListAdapter extends BaseAdapter {
		List<String> listAudios = new ArrayList<String>();
		Context mContext;
		List<Boolean> mChecked;

		public MyListAdapter(List<String> list, Context context) {
			super();
			listAudios = list;
			mContext = context;
			mChecked = new ArrayList<Boolean>(list.size());
			for (int i = 0; i < list.size(); i++) {
				mChecked.add(false);
			}
		}

		@Override
		public int getCount() {
			return listAudios.size();
		}

		@Override
		public Object getItem(int position) {
			return listAudios.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates list_line2 only when there is no recycled row, and caches the checkbox and
			// path view in a ViewHolder on the row tag.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_line2, null);
				holder = new ViewHolder();
				holder.selected = (CheckBox) convertView.findViewById(R.id.check);
				holder.path = (TextView) convertView.findViewById(R.id.path);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.selected.setChecked(mChecked.get(position));
			holder.path.setText(listAudios.get(position));
			holder.selected.setTag(position);
			// checkList overrides the mChecked value set just above, so a recycled view never
			// keeps another row's tick.
			if (checkList.contains(position)) {
				holder.selected.setChecked(true);
			} else {
				holder.selected.setChecked(false);
			}
			// Replaced on each bind; toggles the stored position in checkList along with the box.
			holder.selected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					if (checkList.contains(tag)) {
						// indexOf finds where the position is stored, because remove with an int
						// argument removes by index.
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

	static class ViewHolder {
		CheckBox selected;
		TextView path;
	}
}
