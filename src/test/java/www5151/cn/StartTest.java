/*
 * Covers the launch path. The splash opens LoginActivity once its animation has run. The trial
 * button enters trial mode with default texts, and the request button passes the typed account to
 * RegisterActivity.
 */
package www5151.cn;

import android.content.Intent;

import org.junit.Test;

import www5151.cn.activity.FirstPageActivity;
import www5151.cn.activity.LoginActivity;
import www5151.cn.activity.RegisterActivity;
import www5151.cn.activity.WelcomActivity;
import www5151.cn.stub.AppStart;
import www5151.cn.util.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

	@Test
	public void splashFadesInThenOpensLogin() {
		WelcomActivity welcome = start(WelcomActivity.class);
		// The splash only advances while frames are drawn, so up to 4000 ms of frames are played
		// until it finishes.
		AppStart.drawFrames(welcome, 4000);
		assertTrue(welcome.isFinishing());
		next(LoginActivity.class);
	}

	@Test
	public void trysButtonEntersTrialWithDefaultTexts() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.trys);
		next(FirstPageActivity.class);
		assertTrue(prefs.getBoolean("isTrys", false));
		// Entering trial writes "0" to the record file under LoginActivity.path.
		assertEquals("0", Tool.readFile(LoginActivity.path + ".record.txt"));
		assertEquals("感谢接听！优质高效一流服务，欢迎随时联系！", prefs.getString("msg", ""));
		// Unlike the server-down login path, the trial button stores the signature without
		// brackets.
		assertEquals("科技公司", prefs.getString("signe", ""));
		assertTrue(login.isFinishing());
	}

	@Test
	public void requestButtonOpensRegisterWithTypedAccount() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.name, "13800001111");
		type(login, R.id.pwd, "secret");
		click(login, R.id.request);
		Intent register = next(RegisterActivity.class);
		assertEquals("13800001111", register.getStringExtra("regName"));
		assertEquals("secret", register.getStringExtra("regPwd"));
	}
}
