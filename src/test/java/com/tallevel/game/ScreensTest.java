/*
 * Walks the login screen through its sub-screens with clicks, checking after each step which one
 * shows. showingIn asserts that, of the sub-screens in LAYERS, only the named one is shown, along
 * with any inner views named. Other tests check the dialog for a banned account, and that rotating
 * the device switches to the landscape layout while keeping the sub-screen and the typed text.
 */
package com.tallevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tallevel.sdk.SDKActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends SdkTestBase {
	/**
	 * The login view's sub-screens; showingIn checks every one of them each time, not just the one
	 * expected.
	 */
	private static final String[] LAYERS = { "check_logins_view", "code_login_layer", "login_layer", "reg_layer1",
			"reset_layer1", "quick_register_layer" };

	/** Of the login view's sub-screens only this one shows, with the inner parts named. */
	private static void showingIn(View v, String layout, String layer, String... inner) {
		for (String id : LAYERS) {
			// The id is the assertion message, so a failure names the sub-screen at fault; isShown
			// is false unless every parent is visible too.
			assertEquals(id, id.equals(layer), find(v, layout, id).isShown());
		}
		for (String id : inner) {
			assertTrue(id, find(v, layout, id).isShown());
		}
	}

	private static void showing(View v, String layer, String... inner) {
		showingIn(v, "login", layer, inner);
	}

	private static String text(View v, String layout, String id) {
		return ((TextView) find(v, layout, id)).getText().toString();
	}

	@Test
	public void loginViewWalksThroughItsSubScreensByItsButtons() throws Exception {
		// The account lets the reset flow find "walker" and move on to its second view.
		server.addAccount("walker", "pw1234", "13800138001");
		startGame();
		assertEquals(100, game.login());
		View v = openSdkScreen().getWindow().getDecorView();
		showing(v, "check_logins_view");
		click(v, "login", "checklogins_register");
		showing(v, "reg_layer1", "register_phone_view");
		// back returns to where registration was opened from: here the start screen, later the
		// code login screen.
		click(v, "login", "back");
		showing(v, "check_logins_view");

		click(v, "login", "checklogins_login");
		showing(v, "code_login_layer");
		click(v, "login", "code_login_go_reg");
		showing(v, "reg_layer1");
		click(v, "login", "back");
		showing(v, "code_login_layer");
		click(v, "login", "code_login_go_login");
		showing(v, "login_layer");

		click(v, "login", "login_go_reg");
		// Registration opens on the phone view with its underline.
		showing(v, "reg_layer1", "register_phone_view", "phone_line");
		click(v, "login", "user_regishter");
		showing(v, "reg_layer1", "register_user_view", "user_line");
		assertFalse(find(v, "login", "register_phone_view").isShown());
		click(v, "login", "phone_regishter");
		showing(v, "reg_layer1", "register_phone_view", "phone_line");
		assertFalse(find(v, "login", "register_user_view").isShown());
		click(v, "login", "back");
		showing(v, "login_layer");

		click(v, "login", "login_forgot");
		showing(v, "reset_layer1", "reset1_view");
		type(v, "login", "reset_account_edit", "walker");
		click(v, "login", "reset_next1");
		// reset_next1 waits for the server's answer, so the second view is awaited rather than
		// checked at once.
		waitUntil(() -> find(v, "login", "reset2_view").isShown());
		click(v, "login", "reset2_bangdingview");
		showing(v, "reset_layer1", "reset3_view");
		click(v, "login", "back");
		showing(v, "reset_layer1", "reset2_view");
		click(v, "login", "back");
		showing(v, "reset_layer1", "reset1_view");
		click(v, "login", "back");
		showing(v, "login_layer");
		// back climbs the chain in order: password screen, code login, start screen.
		click(v, "login", "back");
		showing(v, "code_login_layer");
		click(v, "login", "back");
		showing(v, "check_logins_view");

		click(v, "login", "checklogins_quickgame");
		waitUntil(() -> find(v, "login", "quick1_view_login").isShown());
		// The quick game path reaches the game with one callback, awaited before the layers are
		// checked.
		waitUntil(() -> game.heard.size() == 1);
		showing(v, "quick_register_layer");
		click(v, "login", "quick_bind_btn");
		showing(v, "quick_register_layer", "quick2_view_sure");
		click(v, "login", "back");
		showing(v, "quick_register_layer", "quick1_view_login");
	}

	@Test
	public void bannedAccountGetsTheBanDialog() throws Exception {
		// The server account is flagged as banned before any login.
		server.addAccount("mallory", "pw1234", "").banned = true;
		startGame();
		game.login();
		View v = openSdkScreen().getWindow().getDecorView();
		passwordLogin(v, "mallory", "pw1234");
		// The dialog shows only after the server answers the login, so it is awaited.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ban.isShowing());
		assertEquals("该帐号已被封禁", text(ban.getWindow().getDecorView(), "forbid_dialog", "tvMessage"));
		// Closing the dialog's image dismisses it.
		click(ban.getWindow().getDecorView(), "forbid_dialog", "img_close");
		assertFalse(ban.isShowing());
	}

	@Test
	public void turningTheDeviceKeepsTheLoginSubScreenAndItsText() throws Exception {
		startGame();
		game.login();
		ActivityController<SDKActivity> controller = Robolectric
				.buildActivity(SDKActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		View v = controller.get().getWindow().getDecorView();
		click(v, "login", "checklogins_login");
		click(v, "login", "code_login_go_reg");
		click(v, "login", "user_regishter");
		type(v, "login", "reg2_account_edit", "player_one");

		// The land qualifier switches resources, so the screen rebuilt on the change inflates
		// login_land.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(app.getResources().getConfiguration());
		idle();
		// Ids are looked up per layout file, so the portrait reg_layer1 id finds nothing once the
		// landscape layout is in.
		assertNull(find(v, "login", "reg_layer1"));
		showingIn(v, "login_land", "reg_layer1", "register_user_view", "user_line");
		// The account name typed before the turn survives it.
		assertEquals("player_one", text(v, "login_land", "reg2_account_edit"));
	}
}
