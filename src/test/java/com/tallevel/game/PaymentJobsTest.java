/*
 * Runs whole payment flows against the test server. A player logs in on the password screen and
 * the game orders through SDK.order or publicPay. The order screen is built from the started
 * intent and driven by clicks, and the server's accounts and orders are then checked. confirm
 * waits until the server records a new order and the web view loads its pay page. paid then marks
 * that order paid and resumes the screen, as if the player came back. Coins (bb, ptb) and coupons
 * lower the shown amount; coins are deducted on confirming and returned when the order is left
 * unpaid. pause spaces SDK calls past the double-click window.
 */
package com.tallevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.SDKActivity;
import com.tallevel.sdk.utils.ViewUtil;

import gamecenter.GameCenterServer.Account;
import gamecenter.GameCenterServer.Coupon;
import gamecenter.GameCenterServer.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PaymentJobsTest extends SdkTestBase {

	@Test
	public void orderShowsTheServersMessageThenCancelsThenFinishesWithTheExtData() throws Exception {
		startGame();
		Account a = loggedIn("payer13");
		// 3 coins lower the 10 ordered to 7.00; on confirming they are taken, so the balance falls
		// to 0.
		a.bb = 3;
		assertEquals(100, game.buy("GAME0013A", 10, "role13"));
		ActivityController<SDKActivity> pay = openOrder("order");
		View root = pay.get().getWindow().getDecorView();
		assertEquals("￥7.00", text(root, "order1_amount_text"));
		click(root, "order_coupon", "order1_ok");
		assertEquals(7.0, confirm(pay, "order").payMoney, 0);
		assertEquals(0.0, a.bb, 0);

		// With the order still unpaid, the return leads to the coins coming back (bb 3 again) and
		// the unpaid toast.
		pay.pause().resume(); // back from the pay page, unpaid
		waitUntil(() -> a.bb == 3);
		assertEquals("订单未支付", lastToast());
		// back leaves the pay-way page and close leaves the order screen, which reports the cancel
		// with the game's own order number.
		click(root, "order", "back");
		click(root, "order", "close");
		assertEquals("order cancel GAME0013A", lastHeard());

		pause();
		assertEquals(100, game.buy("GAME0013B", 10, "role13"));
		ActivityController<SDKActivity> pay2 = openOrder("order");
		click(pay2.get().getWindow().getDecorView(), "order_coupon", "order1_ok");
		paid(pay2, "order");
		assertEquals("order finish 100", lastHeard());
		assertEquals("role13", game.orderResult.getDataEx());
		// Once the order is paid the coins stay spent.
		assertEquals(0.0, a.bb, 0);
	}

	@Test
	public void publicPayUnlocksThePlatformCoinsThenCancelsThenFinishes() throws Exception {
		startGame();
		Account a = loggedIn("payer14");
		// 4 platform coins lower the public-pay amount from 10 to 6.00.
		a.ptb = 4;
		assertEquals(100, SDK.getInstance().publicPay(game, "GAME0014A", "Game", "Gems", 10, "role14", game));
		ActivityController<SDKActivity> pay = openOrder("public_order");
		View root = pay.get().getWindow().getDecorView();
		assertEquals("￥6.00", text(root, "order1_amount_text"));
		click(root, "order_coupon", "order1_ok");
		assertEquals(6.0, confirm(pay, "public_order").payMoney, 0);
		assertEquals(0.0, a.ptb, 0);

		pay.pause().resume();
		waitUntil(() -> a.ptb == 4);
		// The public pay screen shows its own failure toast, not the order screen's unpaid one.
		assertEquals("支付失败", lastToast());
		click(root, "public_order", "back");
		click(root, "public_order", "close");
		assertEquals("order cancel GAME0014A", lastHeard());

		pause();
		assertEquals(100, SDK.getInstance().publicPay(game, "GAME0014B", "Game", "Gems", 10, "role14", game));
		ActivityController<SDKActivity> pay2 = openOrder("public_order");
		click(pay2.get().getWindow().getDecorView(), "order_coupon", "order1_ok");
		paid(pay2, "public_order");
		assertEquals("order finish 100", lastHeard());
		assertEquals("role14", game.orderResult.getDataEx());
	}

	@Test
	public void theBackKeyCancelsTheOrderOrFinishesThePaidOne() throws Exception {
		startGame();
		loggedIn("payer18");
		assertEquals(100, game.buy("ZKBACK0001", 18, "hero_b"));
		ActivityController<SDKActivity> pay = openOrder("order");
		// Back before confirming cancels the order and finishes the screen.
		pay.get().onBackPressed();
		idle();
		assertEquals("order cancel ZKBACK0001", lastHeard());
		assertTrue(pay.get().isFinishing());

		pause();
		assertEquals(100, game.buy("ZKBACK0002", 18, "hero_b"));
		ActivityController<SDKActivity> pay2 = openOrder("order");
		View root = pay2.get().getWindow().getDecorView();
		click(root, "order_coupon", "order1_ok");
		// The order is marked paid before the return from the pay page, so the resume leads to the
		// result screen with know_btn.
		confirm(pay2, "order").paid = true;
		pay2.pause().resume();
		waitUntil(() -> find(root, "order_rs", "know_btn") != null);
		// Back on the result screen reports a finish, not a cancel.
		pay2.get().onBackPressed();
		idle();
		assertEquals("order finish 100", lastHeard());
		assertEquals("hero_b", game.orderResult.getDataEx());
		pause();
		// A third order is accepted, so the finished one no longer blocks new orders with 810.
		assertEquals(100, game.buy("ZKBACK0003", 18, "hero_b"));
	}

	@Test
	public void refusedOrdersGiveTheirCodes() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get(); // permissions not yet granted
		pause();
		// Before init completes, buy answers -1, where login answers 901.
		assertEquals(-1, game.buy("GAME0000A", 10, null)); // before init, as SDK.java gives it
		startGame();
		pause();
		// Init done but no player logged in: 903.
		assertEquals(903, game.buy("GAME0000A", 10, null));
		loggedIn("payer00");
		assertEquals(801, game.buy("GAME0000A", 0, null));
		pause();
		// The dash makes this 8-character number fail the order-number check, so 802.
		assertEquals(802, game.buy("AB-12345", 10, null));
		pause();
		assertEquals(100, game.buy("GAME0000A", 10, null));
		// Called with no pause after the accepted order, so it is refused as a double click.
		assertEquals(-1, game.buy("GAME0000B", 10, null)); // double click
		pause();
		// After the pause, the earlier order was never opened or closed, so it still counts as
		// unfinished: 810.
		assertEquals(810, game.buy("GAME0000B", 10, null));
	}

	@Test
	public void aCouponPickedInThePopupLowersTheAmount() throws Exception {
		startGame();
		Account a = loggedIn("payer15");
		// The usable coupon; with it chosen, the 10 ordered shows as 7.00.
		Coupon c = new Coupon("2", "抵用券", "3");
		a.coupons.add(c);
		for (int minutes : new int[] { 5, 20 }) { // two coupons still locked by unpaid orders
			Coupon locked = new Coupon("2", "抵用券", "2");
			locked.status = "3";
			// 5 and 20 minutes plus 30 seconds, e.g. 20*60000+30000 = 1230000 ms; the extra half
			// minute keeps the countdown showing 20: for the later one.
			locked.lockedUntil = System.currentTimeMillis() + minutes * 60000 + 30000;
			a.coupons.add(locked);
		}
		assertEquals(100, game.buy("GAME0015A", 10, null));
		ActivityController<SDKActivity> pay = openOrder("order");
		View root = pay.get().getWindow().getDecorView();
		// The screen preselects the usable coupon and passes over the two locked ones.
		assertEquals("￥7.00", text(root, "order1_amount_text")); // the first usable coupon

		click(root, "order_coupon", "order1_coupon_text");
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) find(popup.getContentView(), "pop_coupon", "coupon_list");
		View row = list.getChildAt(0);
		// Both times are multiplied by 1000 before formatting, so the coupon holds them in
		// seconds.
		assertEquals("有效期限：" + ViewUtil.formatDate(c.createTime * 1000) + "至" + ViewUtil.formatDate(c.activeTime * 1000),
				((TextView) find(row, "pop_coupon_item", "tv_coupon_validTime")).getText().toString());
		// The same row view is rebound to positions 1 and 2, so its countdown ends up on the last
		// coupon bound, the 20-minute one.
		list.getAdapter().getView(1, row, list); // the row scrolls on to one locked coupon, then the other
		list.getAdapter().getView(2, row, list);
		idle();
		assertTrue(((TextView) find(row, "pop_coupon_item", "tv_delayTime")).getText().toString().startsWith("20:"));
		// Choosing no coupon restores the full 10.00.
		click(popup.getContentView(), "pop_coupon", "non_coupon");
		assertEquals("￥10.00", text(root, "order1_amount_text"));
		click(root, "order_coupon", "order1_coupon_text");
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals("￥7.00", text(root, "order1_amount_text"));

		click(root, "order_coupon", "order1_ok");
		Order o = paid(pay, "order");
		assertEquals(7.0, o.payMoney, 0);
		// The server keeps the chosen coupon's id on the order, and once paid the coupon's status
		// is "1".
		assertEquals(c.id, o.couponId);
		assertEquals("1", c.status);
	}

	@Test
	public void coinsThatCoverTheAmountPayAtOnceWithoutAPayPage() throws Exception {
		startGame();
		Account a = loggedIn("payer16");
		// 20 coins cover the 10 ordered, so the screen opens at 0.00 to pay.
		a.bb = 20;
		assertEquals(100, game.buy("GAME0016A", 10, "role16"));
		ActivityController<SDKActivity> pay = openOrder("order");
		View root = pay.get().getWindow().getDecorView();
		WebView web = (WebView) find(root, "order", "rs_web");
		assertEquals("￥0.00", text(root, "order1_amount_text"));
		// The coins typed are applied as entered: 4 of the 10 needed leaves 6.00 and shows -4.00.
		type(root, "order_coupon", "order1_bb_balance", "4"); // fewer coins than the order needs
		assertEquals("-4.00宝币", text(root, "order1_bb_text"));
		assertEquals("￥6.00", text(root, "order1_amount_text"));
		type(root, "order_coupon", "order1_bb_balance", "10");
		assertEquals("￥0.00", text(root, "order1_amount_text"));
		click(root, "order_coupon", "order1_ok");
		waitUntil(() -> find(root, "order_rs", "know_btn") != null);
		// No pay page is loaded, because the coins pay the order at once; 10 of the 20 are left.
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertEquals(10.0, a.bb, 0);
		click(root, "order_rs", "know_btn");
		assertEquals("order finish 100", lastHeard());
	}

	@Test
	public void withoutThePaySwitchTheConfigDecidesThePayWays() throws Exception {
		startGame();
		loggedIn("payer17");
		server.paySwitch = "0_1"; // Alipay closed, WeChat open
		try {
			assertEquals(100, game.buy("GAME0017A", 10, null));
			// Waits until the SDK has taken up the switch, so the pay-way page below reflects it.
			waitUntil(() -> "1".equals(SDK.getInstance().getIsCloseAlipay()));
			View root = openOrder("order").get().getWindow().getDecorView();
			click(root, "order_coupon", "order1_ok");
			// The first pay type is hidden and the second shown, as the "0_1" switch says.
			assertEquals(View.GONE, find(root, "order_pay_way", "order2_paytype1_layer").getVisibility());
			assertEquals(View.VISIBLE, find(root, "order_pay_way", "order2_paytype2_layer").getVisibility());
			click(root, "order", "back");
			click(root, "order", "close");

			server.paySwitch = null; // the switch fails: config.properties opens both
			pause();
			assertEquals(100, game.buy("GAME0017B", 10, null));
			waitUntil(() -> "0".equals(SDK.getInstance().getIsCloseAlipay()));
			View root2 = openOrder("order").get().getWindow().getDecorView();
			click(root2, "order_coupon", "order1_ok");
			assertEquals(View.VISIBLE, find(root2, "order_pay_way", "order2_paytype1_layer").getVisibility());
			assertEquals(View.VISIBLE, find(root2, "order_pay_way", "order2_paytype2_layer").getVisibility());
			click(root2, "order", "back"); // leaves the pay-way page, as a player would
		} finally {
			// The server is static and shared by every test, so its default switch is put back
			// even if an assertion fails.
			server.paySwitch = "1_1";
		}
	}

	@Test
	public void whenTheBalanceFailsToLoadTheCashPagePaysAndAnUnpaidOrderIsUnlocked() throws Exception {
		startGame();
		Account a = loggedIn("payer19");
		for (String layout : new String[] { "order", "public_order" }) {
			// Locked on the server object, since the server's own threads read the account map
			// while the screen loads.
			synchronized (server) { // the server does not know the account while the balance loads
				server.accounts.remove(a.name);
			}
			// "order".length() is 5 and "public_order".length() is 12, giving the distinct numbers
			// GAME00195 and GAME001912.
			assertEquals(100, start(layout, "GAME0019" + layout.length()));
			ActivityController<SDKActivity> pay = openOrder(layout);
			synchronized (server) {
				// Put back before confirming, so the server knows the account when the order
				// itself is made.
				server.accounts.put(a.name, a);
			}
			Order o = confirm(pay, layout);
			pay.pause().resume(); // back from the pay page, unpaid
			// The server marks the order unlocked once the player comes back with it unpaid.
			waitUntil(() -> o.unlocked);
			pause();
			idle();
			assertEquals("order".equals(layout) ? "订单未支付" : "支付失败", lastToast());
			pay.get().onBackPressed();
			idle();
			pause();
		}
	}

	@Test
	public void backOnThePayWayPageLetsTheNextOrderStartOnItsFirstPage() throws Exception {
		startGame();
		loggedIn("payer20");
		for (String layout : new String[] { "order", "public_order" }) {
			for (int i = 0; i < 2; i++) {
				// Prefix, 5 or 12, then i makes four distinct numbers, e.g. GAME002050 and
				// GAME0020121.
				assertEquals(100, start(layout, "GAME0020" + layout.length() + i));
				ActivityController<SDKActivity> pay = openOrder(layout);
				View root = pay.get().getWindow().getDecorView();
				// Each order must start on its first page, even after the last one was left from
				// the pay-way page.
				assertEquals(View.VISIBLE, find(root, layout, "order1_layer").getVisibility());
				click(root, "order_coupon", "order1_ok");
				// Back pressed on the pay-way page, the case this test covers.
				pay.get().onBackPressed();
				idle();
				pause();
			}
		}
	}

	/** Orders 10 on the order screen, or on the public pay screen. */
	private int start(String layout, String orderNo) {
		// Both routes order 10 with no ext, so their return codes can be compared.
		return "order".equals(layout) ? game.buy(orderNo, 10, null) : SDK.getInstance().publicPay(game, orderNo, "Game", "Gems", 10, null, game);
	}

	/** Logs in on the password screen with an account the server holds. */
	private Account loggedIn(String name) throws Exception {
		// Password secret1 and no phone number.
		Account a = server.addAccount(name, "secret1", null);
		pause();
		game.login();
		View login = openSdkScreen().getWindow().getDecorView();
		passwordLogin(login, name, "secret1");
		// Login is done once the SDK's user id matches the server's id for this account.
		waitUntil(() -> SDK.getInstance().getUserID() == a.uid);
		// Keeps the next SDK call out of the double-click window.
		pause();
		return a;
	}

	/** Opens the order screen that the last call asked for, once the balance has come. */
	private ActivityController<SDKActivity> openOrder(String layout) throws Exception {
		// Takes the intent that the last SDK call started, so each call's screen is opened once.
		ActivityController<SDKActivity> pay = Robolectric.buildActivity(SDKActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		View root = pay.get().getWindow().getDecorView();
		// The loading layer hides once the balance has arrived, so clicks before that would miss
		// the filled-in page.
		waitUntil(() -> find(root, layout, "loading_layer").getVisibility() == View.GONE);
		return pay;
	}

	/** Confirms on the pay-way page; returns the order the server made once its pay page shows. */
	private Order confirm(ActivityController<SDKActivity> pay, String layout) throws Exception {
		View root = pay.get().getWindow().getDecorView();
		// Orders present before the click are counted, so the first entry past that count is the
		// new order.
		int before = server.orders.size();
		// The click asks the SDK for an order, so it must come outside the double-click window.
		pause();
		click(root, "order_pay_way", "order2_ok");
		waitUntil(() -> server.orders.size() > before);
		Order o = server.orders.values().stream().skip(before).findFirst().get();
		WebView web = (WebView) find(root, layout, "rs_web");
		// The pay page for this order number must have loaded before the caller marks it paid or
		// resumes.
		waitUntil(() -> ("http://app.gamecenter.example/pay/page?orderno=" + o.orderNo).equals(shadowOf(web).getLastLoadedUrl()));
		return o;
	}

	/** The test marks the order paid; the player comes back from the pay page and leaves the result screen. */
	private Order paid(ActivityController<SDKActivity> pay, String layout) throws Exception {
		Order o = confirm(pay, layout);
		// Marking the order paid before the resume makes the return show the result screen rather
		// than an unpaid toast.
		o.paid = true;
		pay.pause().resume();
		View root = pay.get().getWindow().getDecorView();
		waitUntil(() -> find(root, "order_rs", "know_btn") != null);
		click(root, "order_rs", "know_btn");
		return o;
	}

	private String lastHeard() {
		return game.heard.get(game.heard.size() - 1);
	}

	private static String text(View root, String id) {
		// Every amount and coin text is looked up in order_coupon, whichever order layout holds
		// it.
		return ((TextView) find(root, "order_coupon", id)).getText().toString();
	}
}
