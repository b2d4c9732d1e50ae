/*
 * Lets the user search contacts, tick some of the results and hand them on. The search button
 * passes the typed text to mCache.search, and results come back through onDataDown. That callback
 * replaces numberlist, resets the ticked positions in checkLists and builds a new MyListAdapter.
 * Ticks from the row checkboxes and the select-all box are kept as positions in checkLists, which
 * both the adapter and the ok handler read. On ok, the ticked contacts go one of two ways: to
 * AllSendActivity as two joined strings, or, when the flag extra is set, to the cache under
 * SAVE_PHONE_NUMBER_TO_HUNG_NUMBER before HungUpNumberPanel opens; either way this screen
 * finishes.
 */
package www5151.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;

public class ShouSuoActivity extends ParentActivity implements View.OnClickListener,DataBaseCache.DataLoad{
	private EditText edit;
	private Button startSou,ok;
	private MyListAdapter adapter;
	/**
	 * Read from the launching intent; null or empty sends ok to the AllSendActivity branch, and
	 * any other value sends it to the HungUpNumberPanel branch.
	 */
	private String flag;
	private ArrayList<PhoneNumber> numberlist;
	/**
	 * Positions in numberlist of the ticked rows, in the order they were ticked, so ok emits
	 * contacts in that order; for example, ticking row 2 then row 0 lists row 2 first. Cleared on
	 * each new result set, since old positions no longer apply.
	 */
	private ArrayList<Integer> checkLists=new ArrayList<Integer>();
	private ListView listView;
	private CheckBox chooseAll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shousou);
		flag=getIntent().getStringExtra("flag");
		startSou=(Button) findViewById(R.id.startSs);
		startSou.setOnClickListener(this);
		ok=(Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		chooseAll=(CheckBox) findViewById(R.id.choose_all);
		chooseAll.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.lvperson);
		edit=(EditText) findViewById(R.id.edit);
		edit.setHint("输入查询的姓名或号码");
	}
	
	@Override
	public void onClick(View v) {
		ArrayList<PhoneNumber> addToGuaJis=new ArrayList<>();
		switch (v.getId()) {
		case R.id.ok:
			if(TextUtils.isEmpty(flag)){
	 for (int i = 0; i < checkLists.size(); i++) {
		 addToGuaJis.add(numberlist.get(checkLists.get(i)));
	 }
	 StringBuilder contants=new StringBuilder();
	 StringBuilder numbers=new StringBuilder();
	 for (int i = 0; i < addToGuaJis.size(); i++) {
		 String number=addToGuaJis.get(i).getNumber();
		 // Strips a +86 prefix and the space after it: "+86 13812345678" becomes " 13812345678"
		 // after substring(3) and "13812345678" after trim.
		 if(!TextUtils.isEmpty(number)&&number.startsWith("+86")){
			 number=number.substring(3).trim();
		 }
		 // 只收录11位手机号码
		 if(number.startsWith("1")&&number.length()==11){
			 // Entries are comma separated. Two picks give "(A)13812345678,(B)13987654321" in contants
			 // and "13812345678,13987654321" in numbers.
			 if(i<addToGuaJis.size()-1){
			 contants.append("("+addToGuaJis.get(i).getName()+")"+number+",");
			 numbers.append(number+",");
			 }else{
			 contants.append("("+addToGuaJis.get(i).getName()+")"+number);
			 numbers.append(number);	 
			 }
			}
		}
		 // A skipped last pick leaves the comma after the kept one before it, dropped here.
		 if(numbers.length()>0&&numbers.charAt(numbers.length()-1)==','){
			 contants.setLength(contants.length()-1);
			 numbers.setLength(numbers.length()-1);
		 }
		 Intent intent=new Intent(this,AllSendActivity.class);
		 intent.putExtra("contants",contants.toString().trim());
		 intent.putExtra("numbers",numbers.toString());
		 startActivityForResult(intent,11111);
		 finish();
}else{
				 for (int i = 0; i < checkLists.size(); i++) {
					 addToGuaJis.add(numberlist.get(checkLists.get(i)));
				 }
				 // The selected contacts are passed to the cache to be added before the panel
				 // opens.
				 mCache.dealOrGetData(this,MainApplication.SAVE_PHONE_NUMBER_TO_HUNG_NUMBER,addToGuaJis);
			Intent intent=new Intent(this,HungUpNumberPanel.class);
			startActivity(intent); 
			finish();
}		break;
		case R.id.startSs:
			// Empty text shows a toast instead of searching; text of only spaces is not empty and
			// is still searched.
			String str=edit.getText().toString();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(this, "请填写要搜索的内容", Toast.LENGTH_SHORT).show();
			}else{
				mCache.search(this, str);
			}
			break;
		// Ticking adds every row position not already present, so rows ticked by hand are not
		// duplicated; unticking clears all selections, including ones made by hand.
		case R.id.choose_all:
			if(adapter!=null){
				if(chooseAll.isChecked()){
					for (int i = 0; i < adapter.getCount(); i++) {
						if(!checkLists.contains(i)){
						checkLists.add(i);
						}
					}
				}else{
					checkLists.clear();
				}
			adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {
		// An empty result only shows a toast; the previous list and its selections stay on screen.
		if(data!=null&&data.size()==0){
			Toast.makeText(this, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
		}else{
			Log.e("vv", "data="+data);
			if(numberlist!=null)numberlist.clear();
			checkLists.clear();
		 // The cast assumes the cache returns PhoneNumber items for a search; a fresh adapter is
		 // built for each result set rather than updating the old one.
		 numberlist= (ArrayList<PhoneNumber>) data;
		 adapter=new MyListAdapter(numberlist,this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		}
	}
	class MyListAdapter extends BaseAdapter{
		List<PhoneNumber> listPerson = new ArrayList<PhoneNumber>();
		List<Boolean> mChecked;// 这里用来保存CHeck的状态的绑定.Check位置就是这条数据的位置
		Context mContext;

		public MyListAdapter(List<PhoneNumber> list,Context context){
			listPerson = list;
			mContext =context;
			
			 // mChecked starts all false, and getView's later checkLists test overrides the tick
			 // it sets, so checkLists alone decides whether a row shows as ticked.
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
			ViewHolder holder = null;
			if(convertView==null){
			LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_line, null);
			holder = new ViewHolder();
			holder.selected = (CheckBox) convertView.findViewById(R.id.list_select);
			holder.name = (TextView) convertView.findViewById(R.id.list_name);
			holder.address = (TextView) convertView.findViewById(R.id.list_address);
			holder.already_add=(ImageView) convertView.findViewById(R.id.list_already_add);
			holder.already_add.setVisibility(View.GONE);
			holder.set=(Button) convertView.findViewById(R.id.setting);
			holder.set.setVisibility(View.GONE);
			convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.selected.setChecked(mChecked.get(position));
			holder.name.setText(listPerson.get(position).getName());
			holder.address.setText(listPerson.get(position).getNumber());
			// The click handler reads the row position back from this tag to know which entry in
			// checkLists to add or remove.
			holder.selected.setTag(position);
			holder.name.setTextColor(Color.parseColor("#3d3c3c"));
			holder.address.setTextColor(Color.parseColor("#3d3c3c"));
			holder.selected.setVisibility(View.VISIBLE);
			holder.already_add.setVisibility(View.GONE);
					if(checkLists.contains(position)){
					holder.selected.setChecked(true);
					}else{
						holder.selected.setChecked(false);
					}
			holder.selected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tag=(Integer) v.getTag();
					// indexOf followed by remove(int) removes the stored value; passing tag
					// directly would pick the remove(int index) overload and drop whichever entry
					// sits at that index.
					if(checkLists.contains(tag)){
						checkLists.remove(checkLists.indexOf(tag));
						((CheckBox)v).setChecked(false);
					}else{
						checkLists.add(tag);
						((CheckBox)v).setChecked(true);
					}
				}
			});
			// 返回的仍然是convertView
			return convertView;
		}
		
		private List<Boolean> GetCheckeds()
		{
			return mChecked;
		}

	}
	static class ViewHolder {
		CheckBox selected;
		TextView name;
		TextView address;
		ImageView already_add;
		Button set;
	}

	/**
	 * Only the single-argument onDataDown handles data here; the other DataLoad callbacks do
	 * nothing.
	 */
	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {
		
	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
		
	}

	@Override
	public void onDealOver(Object flag) {
		
	}

	@Override
	public void onDealOver(ArrayList<String> videos) {
		
	}

	@Override
	public void onDealOver(VersionBean bean) {
		
	}
}
