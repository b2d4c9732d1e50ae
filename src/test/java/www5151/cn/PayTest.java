/*
 * Tests PayActivity's registration-code flow. Applying sends the device id by SMS, and code0 is
 * saved through Files only when the SMS delivery PendingIntent fires. Verifying compares a typed
 * code with the stored one. Storage is marked mounted before each test because both steps need the
 * SD card, and applyAndDeliver plays the system's delivery report.
 */
package www5151.cn;

import android.app.PendingIntent;
import android.os.Environment;
import android.telephony.SmsManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import www5151.cn.activity.PayActivity;
import www5151.cn.util.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestBase {

	/** The phone has an SD card, where the codes are kept. */
	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private String status(PayActivity pay) {
		return ((TextView) pay.findViewById(R.id.status_code)).getText().toString();
	}

	/** Applies for a code and reports the SMS delivered, the way the system would. */
	private ShadowSmsManager.TextSmsParams applyAndDeliver(PayActivity pay) throws Exception {
		click(pay, R.id.pay);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertNotNull("no SMS sent", sms);
		PendingIntent delivered = sms.getDeliveryIntent();
		assertNotNull(delivered);
		// Nothing may be stored between sending and delivery.
		assertNull("code0 saved before delivery", Files.readCode("code0"));
		// Firing the delivery intent and idling the looper lets the app's delivery receiver run
		// and save code0.
		delivered.send();
		ShadowLooper.idleMainLooper();
		return sms;
	}

	@Test
	public void applyingSendsDeviceIdBySmsAndDeliverySavesCode0OnlyOnce() throws Exception {
		PayActivity pay = start(PayActivity.class);
		assertEquals("未注册", status(pay));
		assertNull(Files.readCode("code0"));

		// With the card removed, applying is refused before any SMS is sent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(pay, R.id.pay);
		assertEquals("SD有问题，无法申请注册", toast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		ShadowSmsManager.TextSmsParams sms = applyAndDeliver(pay);
		assertEquals("13900000000", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().contains(DEVICE_ID));
		assertNotNull(Files.readCode("code0"));

		// Clearing the last message lets the null check below prove the second apply sent nothing.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		click(pay, R.id.pay);
		assertTrue(toast(), toast().startsWith("您已经申请过注册码了"));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void verifyRefusesEmptyMissingAndWrongCodes() throws Exception {
		PayActivity pay = start(PayActivity.class);
		click(pay, R.id.verify);
		assertEquals("请输入验证码", toast());

		type(pay, R.id.register_code, "123456789");
		click(pay, R.id.verify);
		// Before any code has been applied for, a typed code gets this error and not the
		// wrong-code message used later.
		assertEquals("验证出错", toast());

		applyAndDeliver(pay);
		// nine digits: never the eight-digit code that was applied for
		type(pay, R.id.register_code, "123456789");
		click(pay, R.id.verify);
		assertEquals("验证码错误", toast());
		assertEquals("未注册", status(pay));
		// A wrong code leaves the status unregistered and saves no code1.
		assertNull(Files.readCode("code1"));
	}
}
