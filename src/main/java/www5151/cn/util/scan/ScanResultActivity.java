/*
 * Activity whose creation only runs ParentActivity's onCreate and adds nothing of its own.
 */
package www5151.cn.util.scan;

import android.os.Bundle;

import www5151.cn.activity.ParentActivity;

public class ScanResultActivity extends ParentActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
