package www5151.cn;

import android.content.Intent;

import org.junit.Test;

import www5151.cn.activity.LoginActivity;
import www5151.cn.activity.RegisterActivity;
import www5151.cn.activity.WelcomActivity;
import www5151.cn.stub.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

	@Test
	public void splashFadesInThenOpensLogin() {
		WelcomActivity welcome = start(WelcomActivity.class);
		AppStart.drawFrames(welcome, 4000);
		assertTrue(welcome.isFinishing());
		next(LoginActivity.class);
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
