package com.tallevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.SDKActivity;
import com.tallevel.sdk.view.OrderRsView;
import com.tallevel.sdk.view.OrderView;
import com.tallevel.sdk.view.PublicOrderView;
import com.tallevel.sdk.view.TestView;
import com.tallevel.sdk.view.UCenterView;
import com.tallevel.sdk.view.floatwindow.FR;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ScreensTest extends SdkTestBase {
	private static final String[] LAYERS = { "check_logins_view", "code_login_layer", "login_layer", "reg_layer1",
			"reset_layer1", "quick_register_layer" };

	/** Of the login view's sub-screens only this one shows, with the inner parts named. */
	private static void showingIn(View v, String layout, String layer, String... inner) {
		for (String id : LAYERS) {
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

	private static View content(SDKActivity screen) {
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Clicks a float bar button: 0 customer service, 1 user centre. */
	private void floatButton(int index) {
		for (View w : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (w.findViewById(FR.linearContent) != null) {
				((ViewGroup) w.findViewById(FR.linearContent)).getChildAt(index).performClick();
			}
		}
		idle();
	}

	@Test
	public void loginViewWalksThroughItsSubScreensByItsButtons() throws Exception {
		server.addAccount("walker", "pw1234", "13800138001");
		startGame();
		assertEquals(100, game.login());
		View v = openSdkScreen().getWindow().getDecorView();
		showing(v, "check_logins_view");
		click(v, "login", "checklogins_register");
		showing(v, "reg_layer1", "register_phone_view");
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
		waitUntil(() -> find(v, "login", "reset2_view").isShown());
		click(v, "login", "reset2_bangdingview");
		showing(v, "reset_layer1", "reset3_view");
		click(v, "login", "back");
		showing(v, "reset_layer1", "reset2_view");
		click(v, "login", "back");
		showing(v, "reset_layer1", "reset1_view");
		click(v, "login", "back");
		showing(v, "login_layer");
		click(v, "login", "back");
		showing(v, "code_login_layer");
		click(v, "login", "back");
		showing(v, "check_logins_view");

		click(v, "login", "checklogins_quickgame");
		waitUntil(() -> find(v, "login", "quick1_view_login").isShown());
		waitUntil(() -> game.heard.size() == 1);
		showing(v, "quick_register_layer");
		click(v, "login", "quick_bind_btn");
		showing(v, "quick_register_layer", "quick2_view_sure");
		click(v, "login", "back");
		showing(v, "quick_register_layer", "quick1_view_login");
	}

	@Test
	public void banDialogAndRememberedAccountsPopupOpen() throws Exception {
		server.addAccount("alice", "pw1234", "");
		server.addAccount("mallory", "pw1234", "").banned = true;
		startGame();
		game.login();
		View v = openSdkScreen().getWindow().getDecorView();
		passwordLogin(v, "mallory", "pw1234");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ban.isShowing());
		assertEquals("该帐号已被封禁", text(ban.getWindow().getDecorView(), "forbid_dialog", "tvMessage"));
		click(ban.getWindow().getDecorView(), "forbid_dialog", "img_close");
		assertFalse(ban.isShowing());

		click(v, "login", "back");
		click(v, "login", "back");
		passwordLogin(v, "alice", "pw1234");
		waitUntil(() -> game.heard.size() == 1);
		pause();
		assertEquals(100, SDK.getInstance().changeAccount(game, game));
		v = openSdkScreen().getWindow().getDecorView();
		click(v, "login", "code_login_go_login");
		click(v, "login", "lineDownImageView");
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) find(popup.getContentView(), "layout_has_login_list", "popListView");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("alice", text(list.getAdapter().getView(0, null, list), "layout_has_login_list_item", "accountTextView"));
	}

	@Test
	public void eachOtherActionOpensItsView() throws Exception {
		server.addAccount("alice", "pw1234", "");
		startGame();
		game.login();
		passwordLogin(openSdkScreen().getWindow().getDecorView(), "alice", "pw1234");
		waitUntil(() -> SDK.getInstance().getUserID() != 0);

		floatButton(1);
		assertTrue(content(openSdkScreen()) instanceof UCenterView);
		floatButton(0);
		WebView page = (WebView) content(openSdkScreen());
		assertEquals("http://app.gamecenter.example/service/page?game_id=1001", shadowOf(page).getLastLoadedUrl());
		pause();
		assertEquals(100, SDK.getInstance().test(game, game));
		assertTrue(content(openSdkScreen()) instanceof TestView);
		pause();
		assertEquals(100, SDK.getInstance().publicPay(game, "PUB000001", "Game", "Gems", 6, "x", game));
		assertTrue(content(openSdkScreen()) instanceof PublicOrderView);
		pause();
		assertEquals(100, game.buy("ORD000001", 6, "x"));
		SDKActivity screen = openSdkScreen();
		assertTrue(content(screen) instanceof OrderView);
		screen.orderPaySuccess();
		assertTrue(content(screen) instanceof OrderRsView);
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

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(app.getResources().getConfiguration());
		idle();
		assertNull(find(v, "login", "reg_layer1"));
		showingIn(v, "login_land", "reg_layer1", "register_user_view", "user_line");
		assertEquals("player_one", text(v, "login_land", "reg2_account_edit"));
	}
}
