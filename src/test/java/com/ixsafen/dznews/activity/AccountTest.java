/*
 * Exercises the account screens against the test server: registration, login, password reset,
 * password change and logout. Each test starts at the main screen and opens the login form in the
 * right menu by tapping the login line. It fills EditTexts by id, clicks, and checks the latest
 * toast, the server's user table, the stored loginInfo preference and DeviceInfo.userId. Screens
 * the app starts are taken up with follow, and their results are handed back to main by hand
 * through receiveResult, because each activity is built separately.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsafen.dznews.AppTestBase;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.solrania.ShareSdk.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** the account jobs, started from the right menu's login line */
public class AccountTest extends AppTestBase {

	/**
	 * Eleven digits: the register screen refuses other lengths, as the ten-digit number in
	 * registerChecksAccountEmailAndPasswords shows.
	 */
	private static final String MOBILE = "13800000001";
	private MainNewsActivity main;

	@Before
	public void openMainScreen() {
		main = startApp();
	}

	@Test
	public void registerThenLogInWithTheSameAccount() {
		tapLoginLine();
		main.findViewById(R.id.register).performClick();
		RegisterActivity register = follow(RegisterActivity.class);
		fill(register, R.id.user, MOBILE, R.id.email, "a.b@x.com", R.id.pwd1, "secret", R.id.pwd2, "secret");
		register.findViewById(R.id.registerBtn).performClick();
		// On success the register screen finishes itself; waiting for isFinishing lets the request
		// answer before the toast is read.
		waitFor(register::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		// settle drains the remaining background requests, so a late network-failure toast would
		// already be recorded when it is checked below.
		settle();
		assertFalse(ShadowToast.showedToast("网络无法访问"));
		// Main receives the register screen's result as if the system had returned from it, and
		// idling the main looper runs main's handling of that result.
		shadowOf(main).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();

		logIn(MOBILE, "secret");
		assertEquals(MOBILE, ((TextView) main.findViewById(R.id.userLogin)).getText().toString());
		// toString makes the id the server stored comparable with the string held in
		// DeviceInfo.userId.
		assertEquals(server.users.get(MOBILE).get("userId").toString(), DeviceInfo.userId);
		assertTrue(PreferencesUtils.getString(main, "loginInfo").contains(MOBILE));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		// The account goes straight into the server's user table, keyed by MOBILE, so login is
		// tested without registering.
		addUser("a@x.com", "secret");
		tapLoginLine();
		logIn(MOBILE, "wrong");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login stores nothing, so the preference is absent (null), unlike after logout,
		// where it reads as the empty string.
		assertNull(PreferencesUtils.getString(main, "loginInfo"));
		// "0" is the userId held when nobody is logged in; the logout test checks the same value.
		assertEquals("0", DeviceInfo.userId);
	}

	@Test
	public void loginAsksForTheEmptyField() {
		tapLoginLine();
		// With both fields empty, the account is asked for first; the password toast only comes
		// once the account is filled.
		main.findViewById(R.id.login).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		fill(main, R.id.user, MOBILE);
		main.findViewById(R.id.login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerChecksAccountEmailAndPasswords() {
		tapLoginLine();
		main.findViewById(R.id.register).performClick();
		RegisterActivity register = follow(RegisterActivity.class);
		// Every field is wrong at once: ten digits, an email with no dot after the at sign, and
		// passwords that differ only in case. Each later fill corrects one field, so the toasts
		// show the order of the checks: account, then email, then passwords.
		fill(register, R.id.user, "1380000000", R.id.email, "a@x", R.id.pwd1, "secret", R.id.pwd2, "secreT");
		register.findViewById(R.id.registerBtn).performClick();
		assertEquals("账号必须为11位电话号码", ShadowToast.getTextOfLatestToast());
		fill(register, R.id.user, MOBILE);
		register.findViewById(R.id.registerBtn).performClick();
		assertEquals("请输入正确的email", ShadowToast.getTextOfLatestToast());
		fill(register, R.id.email, "a@mail.x-y.com"); // a sub-domain and a hyphen are fine
		register.findViewById(R.id.registerBtn).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// No request reached the server, because all three refusals happen before sending.
		assertTrue(server.users.isEmpty());
	}

	@Test
	public void forgotPasswordChecksTheMobileAndEmailPair() {
		addUser("a.b@mail.x-y.com", "secret");
		tapLoginLine();
		main.findViewById(R.id.forgetPwd).performClick();
		ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
		Button send = (Button) forget.findViewById(R.id.forgetPwdBtn);
		fill(forget, R.id.user, MOBILE, R.id.email, "c@x.com");
		send.performClick();
		// The send button is disabled while its request runs and enabled again once the answer is
		// handled, so waiting on it stands in for waiting on the network.
		waitFor(send::isEnabled);
		assertEquals("账号与邮箱不匹配", ShadowToast.getTextOfLatestToast());
		fill(forget, R.id.email, "a.b@mail.x-y.com");
		send.performClick();
		waitFor(send::isEnabled);
		assertEquals("重置密码成功,请注意查收邮件", ShadowToast.getTextOfLatestToast());
		// Each mail in the server's outbox is a string that begins with its recipient.
		assertTrue(server.outbox.get(0).startsWith("a.b@mail.x-y.com"));
		settle();
		assertFalse(ShadowToast.showedToast("网络无法访问"));
	}

	@Test
	public void modifyPasswordThenLogInWithTheNewOne() {
		addUser("a@x.com", "secret");
		tapLoginLine();
		logIn(MOBILE, "secret");
		UserInfoActivity info = openUserInfo();
		info.findViewById(R.id.modifyPwd).performClick();
		ModifyPwdActivity modify = follow(ModifyPwdActivity.class);
		assertEquals(MOBILE, ((TextView) modify.findViewById(R.id.userName)).getText().toString());
		Button ok = (Button) modify.findViewById(R.id.modifyPwdBtn);
		// The mismatched new passwords are caught on the screen first; after pwd2 is corrected,
		// the server refuses the wrong old password.
		fill(modify, R.id.pwd, "wrong", R.id.pwd1, "newpwd", R.id.pwd2, "newPwd");
		ok.performClick();
		assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
		fill(modify, R.id.pwd2, "newpwd");
		ok.performClick();
		waitFor(ok::isEnabled);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		fill(modify, R.id.pwd, "secret");
		ok.performClick();
		waitFor(ok::isEnabled);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A successful change clears the new-password field.
		assertEquals("", ((EditText) modify.findViewById(R.id.pwd1)).getText().toString());

		logOut(info);
		tapLoginLine();
		logIn(MOBILE, "newpwd");
		assertEquals(MOBILE, ((TextView) main.findViewById(R.id.userLogin)).getText().toString());
	}

	@Test
	public void logoutClearsTheLoginAndTheUserId() {
		addUser("a@x.com", "secret");
		tapLoginLine();
		logIn(MOBILE, "secret");
		UserInfoActivity info = openUserInfo();
		assertEquals(MOBILE, ((TextView) info.findViewById(R.id.userName)).getText().toString());
		logOut(info);
		// Logout writes an empty string rather than removing the key, so the preference reads as
		// "" and not null.
		assertEquals("", PreferencesUtils.getString(main, "loginInfo"));
		assertEquals("0", DeviceInfo.userId);
		assertEquals("点击登录", ((TextView) main.findViewById(R.id.userLogin)).getText().toString());
		tapLoginLine();
		// findViewById gives null when the login form is absent, and instanceof rejects null, so
		// this confirms the form is back.
		assertTrue(main.findViewById(R.id.login) instanceof Button);
	}

	private void tapLoginLine() {
		main.findViewById(R.id.userLogin).performClick();
		// Idling runs whatever the tap posted, so the login form is in place before its views are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** logs in on the login screen in the right menu */
	private void logIn(String mobile, String pwd) {
		Button login = (Button) main.findViewById(R.id.login);
		fill(main, R.id.user, mobile, R.id.pwd, pwd);
		login.performClick();
		// Login is disabled during its request; waiting for it and then idling lets the answer
		// update the login line.
		waitFor(login::isEnabled);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private UserInfoActivity openUserInfo() {
		main.findViewById(R.id.userLogin).performClick();
		return follow(UserInfoActivity.class);
	}

	private void logOut(UserInfoActivity info) {
		info.findViewById(R.id.loginOutBtn).performClick();
		// Logout finishes the info screen at once, with no request to wait for.
		assertTrue(info.isFinishing());
		shadowOf(main).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void addUser(String email, String pwd) {
		Map<String, Object> user = new LinkedHashMap<>();
		// The id is stored as an Integer; the register test reads it back through toString.
		user.put("userId", 1001);
		user.put("mobile", MOBILE);
		user.put("email", email);
		user.put("pwd", pwd);
		server.users.put(MOBILE, user);
	}

	/**
	 * Takes pairs of a view id and a text, so an odd count reads past the end, and each id must
	 * name an EditText.
	 */
	private static void fill(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	/** lets every background request (the user log uploads too) answer */
	private static void settle() {
		// Waits until the shared AsyncTask pool has no running task, which covers requests the
		// test does not watch, then runs what they posted to the main thread.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
