/*
 * Reacts to any broadcast it receives, described here as boot, by reading the "bootStart" flag
 * from the private "hung_mms" preferences and starting SendMessageService only when that flag is
 * true, which defaults to false.
 */
package www5151.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 开机启动监听
 */

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"hung_mms", Context.MODE_PRIVATE);
		boolean check = sharedPreferences.getBoolean("bootStart", false);
		if (check) {
			Intent intt = new Intent(context, SendMessageService.class);
			context.startService(intt);
		}
	}

}
