/*
 * Robolectric tests that drive each account flow the way a player would. The game calls SDK, the
 * test takes the SDK screen that opens, types into and clicks views found by layout name and id
 * name, and then checks what the game heard, the SDK's state and the server's records. Inherited
 * helpers and fields such as find, type, click, waitUntil, game and server carry state between
 * these steps. Every test makes fresh names and phones, so accounts that earlier tests left on the
 * server never collide. The last group checks refusals: server messages, bad codes, taken names
 * and empty fields.
 */
package com.tallevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.SDKActivity;
import com.tallevel.sdk.entity.RoleInfo;
import com.tallevel.sdk.entity.UserInfo;
import com.tallevel.sdk.model.LoginModel;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.view.LinearLayoutWithEdit;
import com.tallevel.sdk.view.floatwindow.FR;

import gamecenter.GameCenterServer.Account;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The account jobs, each from the game's call on SDK through the login screen to its result. */
public class AccountJobsTest extends SdkTestBase {
	/**
	 * Layout name under which the login screen's view ids are looked up by find, type and click.
	 */
	static final String L = "login";
	/**
	 * Seeded from the current time in seconds, kept below ten million so that names also differ
	 * between runs. After the first increment, a seed of 1234567 gives player1234568 or, through
	 * newPhone's %08d, 13901234568, which is eleven digits starting 139.
	 */
	private static int seq = (int) (System.currentTimeMillis() / 1000 % 10000000);
	private SDKActivity screen;
	private View v;

	/** Names and phones no other test uses: the stand-in keeps its accounts for the whole run. */
	static String newName() {
		return "player" + ++seq;
	}

	static String newPhone() {
		return String.format("139%08d", ++seq);
	}

	/**
	 * Checks that the SDK call returned 100, then takes the screen it started. Its decor view is
	 * kept in v so later lookups search the whole window.
	 */
	private View open(int code) {
		assertEquals(100, code);
		screen = openSdkScreen();
		return v = screen.getWindow().getDecorView();
	}

	/** changeAccount opens the code-login screen; the player goes on to the password screen. */
	private void changeTo(Account a, String password) throws Exception {
		pause();
		open(SDK.getInstance().changeAccount(game, game));
		assertEquals(View.VISIBLE, find(v, L, "code_login_layer").getVisibility());
		click(v, L, "code_login_go_login");
		type(v, L, "login_account_edit", a.name);
		type(v, L, "login_password_edit", password);
		click(v, L, "login_ok");
	}

	private Account loggedIn() throws Exception {
		Account a = server.addAccount(newName(), "secret1", null);
		startGame();
		open(game.login());
		passwordLogin(v, a.name, "secret1");
		// Returns only once the game has heard exactly one callback, the login.
		waitUntil(() -> game.heard.size() == 1);
		return a;
	}

	private String sentCode(String phone) throws Exception {
		// Polls until the server has recorded a code for this phone, then returns that code as the
		// player would receive it.
		waitUntil(() -> server.sentCodes.containsKey(phone));
		return server.sentCodes.get(phone);
	}

	/** The send-code button that the code row adds after its input. */
	private static Button codeButton(ViewGroup row) {
		for (int i = 0;; i++) {
			if (row.getChildAt(i) instanceof Button) {
				return (Button) row.getChildAt(i);
			}
		}
	}

	private void heard(String... calls) throws Exception {
		// Waits for at least as many callbacks as expected and then compares the whole list, so an
		// extra or out-of-order callback also fails.
		waitUntil(() -> game.heard.size() >= calls.length);
		assertEquals(Arrays.asList(calls), game.heard);
	}

	private static List<String> accounts() {
		List<String> names = new ArrayList<String>();
		// Collects the names of the accounts the SDK has stored as earlier logins.
		for (UserInfo u : LoginModel.getLoginUsers(null)) {
			names.add(u.getAccount());
		}
		return names;
	}

	@Test
	public void initFetchesTheServiceEntryAndThePaySwitches() throws Exception {
		// The server reports the switch value 1_0, which the test expects back as isCloseWx "1"
		// and getIsCloseAlipay "0". The finally puts 1_1 back because the same server serves every
		// later test.
		server.paySwitch = "1_0";
		try {
			startGame();
			SDK sdk = SDK.getInstance();
			ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
			// Waits for both results of init: the pay switches are set, and some window added to
			// the game's window manager shows the welfare button.
			waitUntil(() -> sdk.isCloseWx() != null && windows.getViews().stream().anyMatch(
					bar -> bar.findViewById(FR.welfareButton) != null && bar.findViewById(FR.welfareButton).isShown()));
			assertEquals("0", sdk.getIsCloseAlipay());
			assertEquals("1", sdk.isCloseWx());
		} finally {
			server.paySwitch = "1_1";
		}
	}

	@Test
	public void passwordLoginSignsInAndRemembersTheAccount() throws Exception {
		Account a = loggedIn();
		// The game records each callback as text, and a login is heard as login, the uid and the
		// account name.
		heard("login " + a.uid + " " + a.name);
		SDK sdk = SDK.getInstance();
		assertEquals(a.uid, sdk.getUserID());
		assertEquals(a.name, sdk.getUserName());
		assertEquals(a.token, sdk.getmToken());
		assertEquals(a.sid, sdk.getSID());
		// A successful login finishes the SDK screen.
		assertTrue(screen.isFinishing());
		assertTrue(accounts().contains(a.name));
	}

	@Test
	public void codeLoginCountsDownAndSignsIn() throws Exception {
		String phone = newPhone();
		Account a = server.addAccount(newName(), "secret1", phone);
		startGame();
		open(game.login());
		// From the start screen to the code-login layer, where the phone and code rows live.
		click(v, L, "checklogins_login");
		((LinearLayoutWithEdit) find(v, L, "layout_phone")).setEditText(phone);
		// The phone and code rows are custom views, so text is set on them directly instead of
		// through type.
		LinearLayoutWithEdit codeRow = (LinearLayoutWithEdit) find(v, L, "layout_phoneCode");
		Button send = codeButton(codeRow);
		send.performClick();
		String code = sentCode(phone);
		waitUntil(() -> send.getText().toString().startsWith("重新获取"));
		// The countdown already shows 89 the moment the code is sent, and the button stays
		// disabled while it runs.
		assertEquals("重新获取(89)", send.getText().toString());
		assertFalse(send.isEnabled());
		int seconds = 0;
		// Moves the main looper on one second at a time until the button is enabled again. The cap
		// of 100 steps makes a stuck countdown fail instead of loop forever.
		while (!send.isEnabled() && seconds < 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			seconds++;
		}
		assertEquals(89, seconds); // the first tick shows 89 at once

		// Enters the code the server recorded for this phone, then logs in with it.
		codeRow.setEditText(code);
		click(v, L, "code_login_ok");
		heard("login " + a.uid + " " + a.name);
	}

	@Test
	public void registerByPhoneSignsTheNewAccountIn() throws Exception {
		String phone = newPhone();
		startGame();
		open(game.login());
		click(v, L, "checklogins_register");
		type(v, L, "reg1_account_edit", phone);
		click(v, L, "reg1_send");
		type(v, L, "reg1_code_edit", sentCode(phone));
		click(v, L, "reg1_next");
		waitUntil(() -> game.heard.size() == 1);
		// The new account is looked up by the phone it was registered with, and the game hears
		// that phone as the account name.
		heard("login " + server.accounts.get(phone).uid + " " + phone);
	}

	@Test
	public void registerByNameSignsTheNewAccountIn() throws Exception {
		String name = newName();
		startGame();
		open(game.login());
		click(v, L, "checklogins_register");
		// Switches from phone registration to registration by name and password.
		click(v, L, "user_regishter");
		type(v, L, "reg2_account_edit", name);
		type(v, L, "reg2_password1_edit", "secret1");
		click(v, L, "reg2_next");
		waitUntil(() -> game.heard.size() == 1);
		heard("login " + server.accounts.get(name).uid + " " + name);
	}

	@Test
	public void resetPasswordThroughTheBoundPhoneSignsInWithTheNewOne() throws Exception {
		String phone = newPhone();
		Account a = server.addAccount(newName(), "secret1", phone);
		startGame();
		open(game.login());
		click(v, L, "checklogins_login");
		click(v, L, "code_login_go_login");
		click(v, L, "login_forgot");
		type(v, L, "reset_account_edit", phone);
		click(v, L, "reset_next1");
		waitUntil(() -> find(v, L, "reset2_view").getVisibility() == View.VISIBLE);
		// The bound phone is shown masked, keeping its first three and last four digits:
		// 13901234568 shows as 139****4568.
		assertEquals("139****" + phone.substring(7), ((TextView) find(v, L, "reset_bind_phone")).getText().toString());
		click(v, L, "reset2_bangdingview");
		click(v, L, "reset_send");
		type(v, L, "reset_code_edit", sentCode(phone));
		type(v, L, "reset_password1_edit", "newpass1");
		click(v, L, "reset_next3");
		heard("login " + a.uid + " " + a.name);
	}

	/** Starts the visitor account from the start screen; returns its name once it is logged in. */
	private String visitor() throws Exception {
		startGame();
		open(game.login());
		click(v, L, "checklogins_quickgame");
		waitUntil(() -> game.heard.size() == 1);
		// The generated visitor name is read from the screen and is also the key of its account on
		// the server.
		return ((TextView) find(v, L, "quick_account_tv")).getText().toString();
	}

	@Test
	public void visitorAccountIsMadeShownAndLoggedIn() throws Exception {
		String name = visitor();
		Account a = server.accounts.get(name);
		assertTrue(a.visitor);
		heard("login " + a.uid + " " + name);
		assertEquals(View.VISIBLE, find(v, L, "quick1_view_login").getVisibility());
		// A generated password is shown next to the name.
		assertFalse(((TextView) find(v, L, "quick_password_tv")).getText().toString().isEmpty());
		assertTrue(SDK.getInstance().isVisitor());
		// Closing the visitor screen finishes it and adds no second callback for the game.
		click(v, L, "quick_nomoeny_btn");
		assertTrue(screen.isFinishing());
		assertEquals(1, game.heard.size());
	}

	/** On the bind screen: phone, code, bind; the account is logged in again under the phone. */
	private void bindPhone(String visitorName) throws Exception {
		String phone = newPhone();
		type(v, L, "quick_account_edit", phone);
		click(v, L, "quick_send");
		type(v, L, "quick_code_edit", sentCode(phone));
		click(v, L, "quick_next");
		Account a = server.accounts.get(visitorName);
		// Binding logs the same uid in again under the phone, so the game hears two logins: the
		// visitor's and then the phone's.
		heard("login " + a.uid + " " + visitorName, "login " + a.uid + " " + phone);
		assertEquals(phone, a.phone);
		assertEquals(View.VISIBLE, find(v, L, "quick3_view_ok").getVisibility());
		click(v, L, "quick3_ok_btn");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void toBindPhoneBindsAPhoneToANewVisitorAccountThoughAnotherIsRemembered() throws Exception {
		loggedIn(); // remembered, but the bind screen does not log it in by itself
		// Cleared so that only the callbacks of the bind flow are counted.
		game.heard.clear();
		pause();
		open(SDK.getInstance().toBindPhone(game, game));
		// toBindPhone first makes a new visitor account and logs it in, which is the single
		// callback waited for here.
		waitUntil(() -> game.heard.size() == 1);
		assertEquals(View.VISIBLE, find(v, L, "quick2_view_sure").getVisibility());
		bindPhone(((TextView) find(v, L, "quick_account_tv")).getText().toString());
	}

	@Test
	public void visitorScreenBindButtonBindsAPhone() throws Exception {
		String name = visitor();
		click(v, L, "quick_bind_btn");
		bindPhone(name);
	}

	@Test
	public void rememberedAccountsLogInByThemselvesAndCanBeDeleted() throws Exception {
		Account first = loggedIn();
		Account last = server.addAccount(newName(), "secret2", null);
		changeTo(last, "secret2");
		pause();
		// This login asks for no input and logs in the last account used, so the game hears that
		// account a second time.
		open(game.login());
		heard("login " + first.uid + " " + first.name, "login " + last.uid + " " + last.name, "login " + last.uid + " " + last.name);
		assertTrue(screen.isFinishing());

		pause();
		open(SDK.getInstance().changeAccount(game, game));
		click(v, L, "code_login_go_login");
		// Opens the popup that lists the remembered accounts; the app shadow returns it as the
		// latest popup.
		click(v, L, "lineDownImageView");
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(
				R1.getViewID("sdk_res/layout/layout_has_login_list.xml", "popListView"));
		List<String> listed = new ArrayList<String>();
		View firstRow = null;
		// Builds each row through the adapter, collecting the names shown and keeping the row that
		// shows the first account.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			listed.add(((TextView) find(row, "layout_has_login_list_item", "accountTextView")).getText().toString());
			firstRow = first.name.equals(listed.get(i)) ? row : firstRow;
		}
		assertTrue(listed.containsAll(Arrays.asList(first.name, last.name)));
		// Deleting a row closes the popup and removes only that account from the stored logins.
		click(firstRow, "layout_has_login_list_item", "cleanListAccountImageView");
		assertFalse(popup.isShowing());
		assertFalse(accounts().contains(first.name));
		assertTrue(accounts().contains(last.name));
	}

	@Test
	public void closingTheLoginScreenCancelsTheLogin() throws Exception {
		startGame();
		open(game.login());
		click(v, L, "checklogins_login");
		click(v, L, "close");
		heard("login cancel");
		assertTrue(screen.isFinishing());

		pause();
		open(game.login());
		screen.onBackPressed(); // the device's Back key acts as the close button
		// The second cancel adds to the first, because heard was not cleared between the two.
		heard("login cancel", "login cancel");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void changeAccountShowsTheLoginScreenAgainForAnotherAccount() throws Exception {
		Account first = loggedIn();
		Account other = server.addAccount(newName(), "secret2", null);
		changeTo(other, "secret2");
		heard("login " + first.uid + " " + first.name, "login " + other.uid + " " + other.name);
		assertEquals(other.uid, SDK.getInstance().getUserID());
	}

	@Test
	public void logoutTellsTheGameAndForgetsTheUser() throws Exception {
		Account a = loggedIn();
		SDK.getInstance().logout();
		heard("login " + a.uid + " " + a.name, "logout");
		// The user id reads 0 once nobody is logged in.
		assertEquals(0, SDK.getInstance().getUserID());
	}

	@Test
	public void roleInfoGoesToTheServerOnlyWhenLoggedIn() throws Exception {
		RoleInfo role = new RoleInfo();
		role.setRoleId("r1");
		role.setRoleName("Knight");
		role.setRoleLevel("7");
		role.setServerId("s1");
		role.setServerName("North");
		startGame();
		// server.roles outlives each test, so its size is taken first and the new record is read
		// at that index.
		int before = server.roles.size();
		SDK.getInstance().uploadGameRoleInfo(role);
		// Before login the upload is refused with a toast on the screen.
		assertEquals("您还未登录，请先登录", lastToast());

		open(game.login());
		passwordLogin(v, server.addAccount(newName(), "secret1", null).name, "secret1");
		waitUntil(() -> game.heard.size() == 1);
		SDK.getInstance().uploadGameRoleInfo(role);
		waitUntil(() -> server.roles.size() == before + 1);
		assertEquals("Knight", server.roles.get(before).get("role_name"));
		// The server receives the uid as a string.
		assertEquals("" + SDK.getInstance().getUserID(), server.roles.get(before).get("uid"));
	}

	/* The rules the jobs rest on. */

	@Test
	public void wrongPasswordOrUnknownAccountShowsTheServersMessageOnly() throws Exception {
		Account a = server.addAccount(newName(), "secret1", null);
		startGame();
		open(game.login());
		passwordLogin(v, a.name, "wrong12");
		waitUntil(() -> "帐号或密码错误".equals(lastToast()));
		type(v, L, "login_account_edit", newName());
		type(v, L, "login_password_edit", "secret1");
		click(v, L, "login_ok");
		waitUntil(() -> "帐号不存在！".equals(lastToast()));
		// Both refusals come from the server and leave the game with no callback, nobody logged in
		// and the screen still open.
		assertTrue(game.heard.isEmpty());
		assertEquals(0, SDK.getInstance().getUserID());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void badOrExpiredCodeIsRefused() throws Exception {
		String phone = newPhone();
		server.addAccount(newName(), "secret1", phone);
		startGame();
		open(game.login());
		click(v, L, "checklogins_login");
		((LinearLayoutWithEdit) find(v, L, "layout_phone")).setEditText(phone);
		LinearLayoutWithEdit codeRow = (LinearLayoutWithEdit) find(v, L, "layout_phoneCode");
		codeButton(codeRow).performClick();
		String code = sentCode(phone);
		// Picks a six-digit code that is certain to differ from the one sent.
		codeRow.setEditText(code.equals("000000") ? "111111" : "000000");
		click(v, L, "code_login_ok");
		waitUntil(() -> "输入的验证码不正确".equals(lastToast()));
		// With a lifetime of 0 the correct code has already expired. The finally restores 300000
		// ms, which is five minutes, for the tests that follow.
		server.codeLifetimeMs = 0;
		try {
			codeRow.setEditText(code);
			click(v, L, "code_login_ok");
			waitUntil(() -> "验证码已超时，请重新获取".equals(lastToast()));
		} finally {
			server.codeLifetimeMs = 5 * 60 * 1000L;
		}
		assertTrue(game.heard.isEmpty());
	}

	@Test
	public void takenPhoneOrNameIsRefused() throws Exception {
		Account a = server.addAccount(newName(), "secret1", newPhone());
		startGame();
		open(game.login());
		click(v, L, "checklogins_register");
		type(v, L, "reg1_account_edit", a.phone);
		click(v, L, "reg1_send");
		// A phone that is already taken brings up the already-registered prompt and its toast.
		waitUntil(() -> find(v, L, "register_phone_has_view").getVisibility() == View.VISIBLE);
		assertEquals("该账号已经注册是否登录", lastToast());
		click(v, L, "register_phone_has_cancel");
		click(v, L, "user_regishter");
		type(v, L, "reg2_account_edit", a.name);
		type(v, L, "reg2_password1_edit", "secret2");
		click(v, L, "reg2_next");
		waitUntil(() -> "该用户名已存在，请重新输入".equals(lastToast()));
		assertTrue(game.heard.isEmpty());
	}

	@Test
	public void resetNeedsAKnownAccountWithABoundPhone() throws Exception {
		Account a = server.addAccount(newName(), "secret1", null);
		startGame();
		open(game.login());
		click(v, L, "checklogins_login");
		click(v, L, "code_login_go_login");
		click(v, L, "login_forgot");
		type(v, L, "reset_account_edit", newName());
		click(v, L, "reset_next1");
		waitUntil(() -> "该账号不存在，请重新输入".equals(lastToast()));
		type(v, L, "reset_account_edit", a.name);
		click(v, L, "reset_next1");
		waitUntil(() -> "该用户名未绑定手机，请重新输入".equals(lastToast()));
		// After both refusals the first reset step is still the one shown.
		assertEquals(View.VISIBLE, find(v, L, "reset1_view").getVisibility());
	}

	@Test
	public void emptyFieldsAreRefusedOnTheScreen() throws Exception {
		startGame();
		open(game.login());
		click(v, L, "checklogins_login");
		((LinearLayoutWithEdit) find(v, L, "layout_phone")).setEditText(newPhone());
		click(v, L, "code_login_ok");
		assertEquals("验证码不能为空", lastToast());
		click(v, L, "code_login_go_login");
		type(v, L, "login_account_edit", newName());
		click(v, L, "login_ok");
		assertEquals("密码不能为空", lastToast());
		click(v, L, "login_forgot");
		click(v, L, "reset_next1");
		assertEquals("请输入您的帐号", lastToast());
		// back returns from the reset layer to the password layer, and login_go_reg opens
		// registration from there.
		click(v, L, "back");
		click(v, L, "login_go_reg");
		click(v, L, "user_regishter");
		type(v, L, "reg2_account_edit", newName());
		click(v, L, "reg2_next");
		assertEquals("密码不能为空", lastToast());
		pause();
		idle();
		// All four refusals happen on the screen, so even after pause and idle the game has heard
		// nothing.
		assertTrue(game.heard.isEmpty());
	}
}
