/*
 * Runs the app's server-backed jobs through their screens against the test server held by the base
 * class: register, login, saving message texts, group SMS, help text, feedback and the update
 * download. Replies arrive asynchronously, so each test waits with waitFor for a toast, a
 * finishing activity or a server record before it asserts. server.stop() gives the offline paths.
 * loggedIn seeds both the server account and the stored credentials the screens read.
 */
package www5151.cn;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import www5151.cn.activity.AddMsgAndSignePanel;
import www5151.cn.activity.AllSendActivity;
import www5151.cn.activity.FeedBackActivity;
import www5151.cn.activity.FirstPageActivity;
import www5151.cn.activity.LoginActivity;
import www5151.cn.activity.PayActivity;
import www5151.cn.activity.RegisterActivity;
import www5151.cn.activity.SendAllContansActivity;
import www5151.cn.activity.UseShuoMingActivity;
import www5151.cn.stub.ContactsStub;
import www5151.cn.util.YejiuDownloadDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** DataBaseCache's server calls, driven through the screens against the vendor server stand-in. */
public class ServerJobsTest extends AppTestBase {
	/**
	 * One shared account whose name is a mobile number, so the server can text the code to it.
	 */
	private static final String NAME = "13800001111", PWD = "pw123";

	/**
	 * Both halves are needed: the server must know the account, and the screens take the name and
	 * password from preferences.
	 */
	private void loggedIn() {
		server.register(NAME, PWD, DEVICE_ID);
		prefs.edit().putString("username", NAME).putString("password", PWD).commit();
	}

	private LoginActivity login(String name, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.name, name);
		type(login, R.id.pwd, pwd);
		click(login, R.id.login);
		return login;
	}

	private RegisterActivity register() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class,
				new Intent(app, RegisterActivity.class).putExtra("regName", NAME).putExtra("regPwd", PWD));
		click(reg, R.id.get_verify_code);
		// Waits for the code the server texted to NAME; the calling tests type it back, or alter
		// it.
		waitFor(() -> server.lastTextTo(NAME) != null);
		return reg;
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerWithTextedCodeThenLogIn() throws Exception {
		RegisterActivity reg = register();
		type(reg, R.id.verify_code, server.lastTextTo(NAME));
		click(reg, R.id.read);
		click(reg, R.id.agree);
		click(reg, R.id.submit);
		// Submitting finishes the screen only once the server accepts the registration.
		waitFor(reg::isFinishing);

		LoginActivity login = login(NAME, PWD);
		waitFor(login::isFinishing);
		next(FirstPageActivity.class);
		assertEquals(NAME, prefs.getString("username", null));
		assertEquals(PWD, prefs.getString("password", null));
		// A real login clears the trial flag isTrys.
		assertFalse(prefs.getBoolean("isTrys", true));
	}

	@Test
	public void wrongPasswordToastsAndStays() throws Exception {
		server.register(NAME, PWD, DEVICE_ID);
		LoginActivity login = login(NAME, "wrong");
		waitFor(() -> "登陆失败！".equals(toast()));
		assertFalse(login.isFinishing());
		// A failed login starts no screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void serverDownEntersTrial() throws Exception {
		server.stop();
		LoginActivity login = login(NAME, PWD);
		// With the server down, login still finishes and enters trial mode, storing the default
		// texts and a bracketed signature.
		waitFor(login::isFinishing);
		next(FirstPageActivity.class);
		assertTrue(prefs.getBoolean("isTrys", false));
		assertEquals("感谢接听！优质高效一流服务，欢迎随时联系！", prefs.getString("msg", ""));
		assertEquals("感谢致电！繁忙未接听，稍后回复您！", prefs.getString("msg_com_dis", ""));
		assertEquals("【科技公司】", prefs.getString("signe", ""));
	}

	@Test
	public void registerRefusesWrongCodeAndUnreadAgreement() throws Exception {
		RegisterActivity reg = register();
		// Appending a digit makes the code wrong.
		type(reg, R.id.verify_code, server.lastTextTo(NAME) + "9");
		click(reg, R.id.submit);
		assertEquals("验证码不正确!", toast());
		type(reg, R.id.verify_code, server.lastTextTo(NAME));
		click(reg, R.id.submit);
		// The agreement is checked after the code, and read and agree were never clicked here.
		assertEquals("注册协议需要阅读同意", toast());
		assertFalse(reg.isFinishing());
		// the account was not made: logging in with it fails
		login(NAME, PWD);
		waitFor(() -> "登陆失败！".equals(toast()));
	}

	private AddMsgAndSignePanel saveTexts() {
		AddMsgAndSignePanel panel = start(AddMsgAndSignePanel.class);
		type(panel, R.id.add_msg, "感谢接听");
		type(panel, R.id.add_msg_com, "感谢来电");
		type(panel, R.id.add_msg_com_dis, "稍后回复");
		type(panel, R.id.add_signe, "【张记】");
		click(panel, R.id.save);
		// Saving opens a confirm dialog, and btn1 confirms it.
		dialog().findViewById(R.id.btn1).performClick();
		return panel;
	}

	@Test
	public void savedTextsGoToServerThenPreferences() throws Exception {
		loggedIn();
		saveTexts();
		waitFor(() -> "保存成功!".equals(toast()));
		// The server stores all four texts under the account before they are copied to
		// preferences.
		assertEquals(Map.of("msg", "感谢接听", "msg_com", "感谢来电", "msg_com_dis", "稍后回复", "signe", "【张记】"),
				server.savedTexts(NAME));
		assertEquals("感谢接听", prefs.getString("msg", ""));
		assertEquals("感谢来电", prefs.getString("msg_com", ""));
		assertEquals("稍后回复", prefs.getString("msg_com_dis", ""));
		assertEquals("【张记】", prefs.getString("signe", ""));
	}

	@Test
	public void savingWithBadAccountFailsAndKeepsPreferences() throws Exception {
		server.register(NAME, PWD, DEVICE_ID);
		// The wrong password makes the server refuse the save: the old msg stays, and signe stays
		// unset, so it reads as the "" default.
		prefs.edit().putString("username", NAME).putString("password", "bad").putString("msg", "旧短信").commit();
		saveTexts();
		waitFor(() -> "保存失败!".equals(toast()));
		assertNull(server.savedTexts(NAME));
		assertEquals("旧短信", prefs.getString("msg", ""));
		assertEquals("", prefs.getString("signe", ""));
	}

	/** Ticks the given rows of the contact picker, saves, and returns the AllSendActivity intent. */
	private Intent pick(int... rows) {
		// Three contacts; the third number is not a mobile number.
		ContactsStub.install("张三", "13800000001", "李四", "+8613900000002", "公司", "02188886666");
		SendAllContansActivity picker = start(SendAllContansActivity.class);
		ListView list = picker.findViewById(R.id.lvperson);
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		for (int row : rows) {
			// getView builds each row, and clicking its select box ticks that contact.
			adapter.getView(row, null, list).findViewById(R.id.list_select).performClick();
		}
		click(picker, R.id.save);
		assertTrue(picker.isFinishing());
		return next(AllSendActivity.class);
	}

	private AllSendActivity send(Intent intent) {
		AllSendActivity send = start(AllSendActivity.class, intent);
		type(send, R.id.content_all, "新品上市");
		click(send, R.id.send);
		return send;
	}

	@Test
	public void groupSendTextsEveryPickedMobile() throws Exception {
		loggedIn();
		prefs.edit().putString("signe", "【张记】").commit();
		Intent intent = pick(0, 1);
		// Picked numbers are joined with commas, and the +86 prefix is stripped from 李四's number.
		assertEquals("13800000001,13900000002", intent.getStringExtra("numbers"));
		send(intent);
		waitFor(() -> "成功发送2条短信".equals(toast()));
		assertEquals(2, server.texts.size());
		// The stored signature is appended to the typed content.
		assertEquals("新品上市【张记】", server.lastTextTo("13800000001"));
		assertEquals("新品上市【张记】", server.lastTextTo("13900000002"));
	}

	@Test
	public void groupSendDropsNonMobileNumbers() throws Exception {
		loggedIn();
		Intent intent = pick(2);
		// Only the non-mobile contact was picked, so it is filtered out and numbers is empty.
		assertEquals("", intent.getStringExtra("numbers"));
		send(intent);
		assertEquals("联系人为空", toast());
		// The sleep gives any stray background send time to reach the server before asserting that
		// none did.
		Thread.sleep(200);
		assertTrue(server.texts.isEmpty());
	}

	@Test
	public void helpComesFromServerAndIsCached() throws Exception {
		loggedIn();
		UseShuoMingActivity help = start(UseShuoMingActivity.class);
		// Help is fetched from the server and cached in the helpContent preference.
		waitFor(() -> !prefs.getString("helpContent", "").isEmpty());
		String cached = prefs.getString("helpContent", "");
		assertTrue(cached.contains("挂机短信"));
		assertEquals(cached, text(help, R.id.welcom_img));
		server.stop();
		// With the server stopped, a new start shows the cached text.
		assertEquals(cached, text(start(UseShuoMingActivity.class), R.id.welcom_img));
	}

	@Test
	public void trialShowsBuiltInHelpWithoutServer() {
		server.stop();
		prefs.edit().putBoolean("isTrys", true).commit();
		UseShuoMingActivity help = start(UseShuoMingActivity.class);
		// In trial mode, with no server, the built-in help text is shown.
		assertTrue(text(help, R.id.welcom_img).contains("本软件主要功能有"));
	}

	@Test
	public void feedbackNeedsTextThenReachesServer() throws Exception {
		loggedIn();
		FeedBackActivity feedback = start(FeedBackActivity.class);
		click(feedback, R.id.submit);
		assertEquals("请输入反馈内容", toast());
		type(feedback, R.id.content, "希望增加定时发送");
		click(feedback, R.id.submit);
		waitFor(feedback::isFinishing);
		// The feedback is recorded under the account, and the screen then opens
		// UseShuoMingActivity.
		assertEquals(java.util.List.of("希望增加定时发送"), server.feedback(NAME));
		next(UseShuoMingActivity.class);
	}

	/** Opens 升级 on the purchase screen and takes the new version; the download dialog is next. */
	private PayActivity takeUpdate() throws Exception {
		PayActivity pay = start(PayActivity.class);
		click(pay, R.id.shenji);
		// Waits for the dialog announcing version 2.0. Its btn1 accepts the update and replaces it
		// with the download confirm dialog.
		waitFor(() -> dialog() != null && "发现新版本:2.0".equals(text(dialog(), R.id.title)));
		dialog().findViewById(R.id.btn1).performClick();
		assertEquals("软件下载", text(dialog(), R.id.title));
		return pay;
	}

	@Test
	public void updateDownloadsNewerApkAndAsksToInstall() throws Exception {
		PayActivity pay = takeUpdate();
		dialog().findViewById(R.id.btn1).performClick();
		// Confirming starts the download under a YejiuDownloadDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof YejiuDownloadDialog);
		ShadowActivity shadow = shadowOf(pay);
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult install = shadow.getNextStartedActivityForResult();
		File apk = new File(pay.getCacheDir(), "HungUpMms.apk");
		// The file saved in the cache dir must be byte-for-byte the stub APK the server sends.
		assertArrayEquals(Files.readAllBytes(new File("stubs/HungUpMms.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
		assertEquals("application/vnd.android.package-archive", install.intent.getType());
		// The install request views that same file as a package archive.
		assertEquals(apk.getAbsolutePath(), install.intent.getData().getPath());
	}

	private String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void failedUpdateDownloadInstallsNothing() throws Exception {
		PayActivity pay = takeUpdate();
		// The server stops after the update was accepted but before the download starts.
		server.stop();
		dialog().findViewById(R.id.btn1).performClick();
		waitFor(() -> "获取更新数据失败".equals(toast()));
		// The sleep and idle let any late install request surface before asserting that none was
		// made.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(pay).getNextStartedActivityForResult());
	}
}
