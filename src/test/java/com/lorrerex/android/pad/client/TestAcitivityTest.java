/*
 * Checks the test screen's four buttons by clicking each one and waiting for the toast it should
 * raise. Where the expected text depends on stored data or on earlier logins, the test gets it
 * from UserDBService directly.
 */
package com.lorrerex.android.pad.client;

import static org.junit.Assert.assertEquals;

import com.lorrerex.android.pad.service.UserDBService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The developer test screen: each button calls the user service and toasts what comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class TestAcitivityTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/**
	 * The toast history is reset first, so that Idle.waitForToast can match only a toast raised by
	 * this click.
	 */
	private static void clickAndWaitForToast(TestAcitivity a, int id, String text) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Idle.waitForToast(text);
	}

	@Test
	public void fourButtonsToastWhatTheUserServiceReturns() throws Exception {
		TestAcitivity a = Robolectric.buildActivity(TestAcitivity.class).setup().get();
		// The expected size comes from the same service call with the same user and limit, so the
		// test holds however many records are stored.
		int records = UserDBService.getViewRecs(a, "demo_user", 100).size();
		clickAndWaitForToast(a, R.id.btnUserViewRecs, "size:" + records);
		// Both stub.scheme properties are cleared, so that the two assertions below show that the
		// login and registration clicks each set theirs to https.
		System.clearProperty("stub.scheme/t-signin2");
		System.clearProperty("stub.scheme/sb/com56-reg");
		clickAndWaitForToast(a, R.id.btnUserLogin, "user:null");
		clickAndWaitForToast(a, R.id.btnUserReg, "user:null");
		assertEquals("https", System.getProperty("stub.scheme/t-signin2"));
		assertEquals("https", System.getProperty("stub.scheme/sb/com56-reg"));
		clickAndWaitForToast(a, R.id.btnTestShowCaptcha, "need show captcha: false");
		// Three failed logins are expected to turn the captcha check from false to true.
		for (int i = 0; i < 3; i++) {
			UserDBService.login(a, "test.user@mail.example", "wrong", "", null);
		}
		clickAndWaitForToast(a, R.id.btnTestShowCaptcha, "need show captcha: true");
	}
}
