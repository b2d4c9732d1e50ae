/*
 * Shows help text in an editable field and offers feedback and cache-clearing buttons. When the
 * isTrys preference is true, the built-in defalultHelp text is shown. Otherwise the text cached
 * under helpContent is used, and if that is empty it is requested through mCache.getHelpContent
 * with the saved username and password. The reply arrives in onDealOver(Object), which caches and
 * displays it, so later visits skip the request.
 */
package www5151.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import www5151.cn.R;
import www5151.cn.bean.ObjBean;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.bean.VersionBean;
import www5151.cn.mode.DataBaseCache;

/**
 * 使用说明
 */
public class UseShuoMingActivity extends ParentActivity implements View.OnClickListener,DataBaseCache.DataLoad{
	private TextView text;
	private EditText edit;
	private Button feedBack;
	private boolean isTrys;
	private Button clearcache;
	private String defalultHelp="  本软件主要功能有：来去电自动发送短信；设置同一号码当天是否重复发送弄个（也可以设置多天或者任意间隔不发送时间）；录音；机会弹屏弹屏；机会管理（相当于电脑里的会员机会销售管理系统系统，管理您的意向客户，及时促成交易）；设置不需要发送人员的名单；设置需要给特殊的人发送不同的内容；免费升级；支持手机和网关发送短信，自主选择；自主管理编写发送短信内容；可完全退出和最小化；短信群发：针对通讯录或者手工添加的用户可以通过网关（非手机）群发；网关短信余额查询；所有挂机短信记录查询号码收集等；自主在线充值。感谢阅读！ 若有其他主张，也可以点击下面的反馈，向服务商反馈您的建议，谢谢。";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTrys=preference.getBoolean("isTrys", false);
		setContentView(R.layout.use_shuoming);
		MainApplication.getInstance().addActivity(this);
		text=(TextView) findViewById(R.id.title_name_tv);
		text.setText("使用说明");
		edit=(EditText) findViewById(R.id.welcom_img);
		if(isTrys){
		 edit.setText(defalultHelp);
		}else{
			String helpContent=preference.getString("helpContent", "");
			if(TextUtils.isEmpty(helpContent)){
				String name=preference.getString("username", "");
				String pwd=preference.getString("password", "");
				mCache.getHelpContent(this, name, pwd);
			}else{
				edit.setText(helpContent);
			}
		}
		feedBack=(Button) findViewById(R.id.answer);
		feedBack.setOnClickListener(this);
		clearcache=(Button) findViewById(R.id.clearcache);
		clearcache.setOnClickListener(this);
	}
	
	public void onTitleBack(View view){
		this.onBackPressed();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent=new Intent(this, FirstPageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.answer:
			// This screen finishes before FeedBackActivity starts, so backing out of feedback does
			// not come back to this help screen.
			finish();
			Intent intent=new Intent(this, FeedBackActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent);
			break;
		case R.id.clearcache:
			mCache.clearCache();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDataDown(ArrayList<? extends ObjBean> data) {
		
	}

	@Override
	public void onDataDown(ArrayList<PhoneNumber> data, int flag) {
		
	}

	@Override
	public void onDataDown2(ArrayList<ObjBean> data) {
		
	}

	@Override
	public void onDealOver(Object flag) {
		// commit writes synchronously; an empty reply is stored as empty, so the next visit
		// requests it again. The value must be a String, or the cast throws.
		preference.edit().putString("helpContent", (String)flag).commit();
		edit.setText((String)flag);
	}

	@Override
	public void onDealOver(ArrayList<String> videos) {
		
	}

	@Override
	public void onDealOver(VersionBean bean) {
		
	}
}
