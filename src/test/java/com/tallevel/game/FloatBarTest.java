/*
 * Robolectric tests for the float bar that startGame adds over the game: dragging, sticking to an
 * edge, opening, hiding, the login tip, release, and what each bar button starts. The bar and the
 * tip are found among the views held by the shadow window manager. Time moves forward by idling
 * the main looper for set spans, so animations and delayed steps run at once. Positions are read
 * from the x and y of each window view's WindowManager.LayoutParams.
 */
package com.tallevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.SDKActivity;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.view.TestView;
import com.tallevel.sdk.view.floatwindow.FR;
import com.tallevel.sdk.view.floatwindow.FloatWindow;
import com.tallevel.sdk.view.floatwindow.FlowMessageTipView;

import gamecenter.GameCenterServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float bar that init puts over the game, and what its buttons open. */
public class FloatBarTest extends SdkTestBase {

	@Test
	public void barShowsOverTheGameDragsSticksOpensHidesAndIsRemoved() throws Exception {
		startGame();
		View logo = onScreen(FR.iconLayout);
		View bar = logo.getRootView(); // a window of its own over the game's
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Screen width in pixels, used as the right edge in the checks below.
		int screen = game.getResources().getDisplayMetrics().widthPixels;
		later(1000);
		touch(logo, MotionEvent.ACTION_DOWN, 30, 90);
		// Steps of 30 pixels from 60 to 150, so the drag arrives as four MOVE events after the
		// DOWN at 30.
		for (int x = 60; x <= 150; x += 30) {
			touch(logo, MotionEvent.ACTION_MOVE, x, 90);
		}
		assertEquals(130, x(bar)); // from x 10, moved as far as the finger (120)
		touch(logo, MotionEvent.ACTION_MOVE, 300, 90);
		// Released far to the right, and the three seconds after it give the bar time to stick to
		// that edge.
		touch(logo, MotionEvent.ACTION_UP, 300, 90);
		later(3000);
		assertTrue(x(bar) > screen - logo.getWidth() && x(bar) < screen); // stuck, partly past the right edge

		openBar();
		// Once open, the content row has width and the whole bar lies inside the screen.
		assertTrue(bar.findViewById(FR.linearContent).getWidth() > 0);
		assertTrue(x(bar) + bar.getWidth() <= screen);

		// false hides the bar as GONE, and true shows it again.
		SDK.getInstance().controlFloatManually(false);
		assertEquals(View.GONE, bar.getVisibility());
		SDK.getInstance().controlFloatManually(true);
		assertEquals(View.VISIBLE, bar.getVisibility());

		SDK.getInstance().showLoginingMessage();
		idle();
		assertEquals("正在登录...", tipText());
		// The tip slides into view within 400 ms and is back above the top, with y below 0, three
		// seconds later.
		later(400);
		assertTrue(tipY() >= 0); // slid down into view
		later(3000);
		assertTrue(tipY() < 0); // and up again
		SDK.getInstance().showLoginSuccessTip("bar_tip");
		idle();
		// The success tip adds a fixed suffix to the name it is given.
		assertEquals("bar_tip，登录成功", tipText());

		later(1000);
		// Release comes one second into the second tip, and three seconds later neither the bar
		// nor the tip is left in the window manager.
		SDK.getInstance().releaseAllResources(); // the game closes while the tip is still shown
		later(3000);
		assertNull(onScreen(FR.iconLayout));
		assertNull(tip());
	}

	@Test
	public void releasedBarStopsItsSpinnerAndSettlesAtTheLeftEdge() {
		startGame();
		View logo = onScreen(FR.iconLayout);
		View spinner = logo.findViewById(FR.rotateImage);
		later(1000);
		touch(logo, MotionEvent.ACTION_DOWN, 30, 90);
		touch(logo, MotionEvent.ACTION_MOVE, 90, 90);
		touch(logo, MotionEvent.ACTION_UP, 90, 90);
		// Rotation taken at release has to stay exactly the same over the next 250 ms.
		float turned = spinner.getRotation();
		later(250);
		assertEquals(turned, spinner.getRotation(), 0f); // the spinner stopped with the release
		later(3000);
		// Worked example for a 120-pixel logo: -120 * 2 / 3 is -80 in integer arithmetic, -80 /
		// 1.2 is about -66.7, and the cast gives -66.
		assertEquals((int) (-logo.getWidth() * 2 / 3 / 1.2f), x(logo.getRootView())); // settled past the left edge
	}

	@Test
	public void barAndTipMadeBeforeTheWindowHasATokenAreNotAddedAndRemoveCleanly() {
		// The activity is only created, never resumed or made visible, so its window has no token
		// yet.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// The anonymous subclass's initializer adds the bar and a tip right after construction.
		// The window manager must stay empty, and onDestroy must still run.
		FloatWindow early = new FloatWindow(activity) {{
			addFloatBarWindow();
			addTopMessageView("early");
		}};
		early.onDestroy();
		assertTrue(((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews().isEmpty());
	}

	@Test
	public void welfareButtonShowsTheServersCustomerServicePage() throws Exception {
		startGame();
		// The welfare button is shown only after init has heard from the server.
		waitUntil(() -> onScreen(FR.welfareButton).getVisibility() == View.VISIBLE);
		openBar();
		// Index 0 is the welfare button while the bar is docked on the left.
		button(0).performClick();
		SDKActivity screen = openSdkScreen();
		// The SDK screen learns what to show from its ACTION extra.
		assertEquals("customer", screen.getIntent().getStringExtra("ACTION"));
		// The service page is the WebView placed as the first child of the content view.
		WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://app.gamecenter.example/service/page?game_id=1001", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void welfareButtonStaysHiddenWhenTheServerCannotBeReached() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			// Points http.proxyPort at a port that was just bound and then released. Nothing
			// listens there, so requests sent through that proxy are refused.
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		startGame();
		waitUntil(() -> SDK.getInstance().isCloseWx() != null); // the pay switch fell back to the config
		// The sleep and idle give any late reply time to land before checking that the button
		// stayed GONE.
		Thread.sleep(300);
		idle();
		assertEquals(View.GONE, onScreen(FR.welfareButton).getVisibility());
	}

	@Test
	public void userButtonOpensTheUserCentreOnceLoggedIn() throws Exception {
		GameCenterServer.Account account = server.addAccount("bar_uc", "secret1", null);
		account.bb = 12.5;
		account.ptb = 30;
		account.coupons.add(new GameCenterServer.Coupon("3", "通用券", "5.00"));
		GameCenterServer.Coupon full = new GameCenterServer.Coupon("1", "满减券", "10");
		full.maxMoney = "100";
		full.discount = ""; // no discount on a full-reduction coupon
		account.coupons.add(full);
		startGame();
		openBar();
		button(1).performClick();
		// Before login, the user button only shows a toast and starts no activity.
		assertEquals("用户尚未登录", lastToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		pause();
		game.login();
		logIn("bar_uc", "secret1");
		assertEquals("bar_uc，登录成功", tipText());

		View centre = openUserCentre();
		assertEquals("账号：bar_uc", text(centre, "name"));
		// The bb balance of 12.5 is shown with two decimals.
		assertEquals("余额：12.50宝币", text(centre, "bb_text"));
		ListView coupons = (ListView) find(centre, "ucenter", "coupon_list");
		// The rows come in the order the coupons were added; the full-reduction coupon shows its
		// amount and its minimum spend on two lines.
		assertEquals(2, coupons.getAdapter().getCount());
		View row = coupons.getAdapter().getView(0, null, coupons);
		assertEquals("通用券", ((TextView) find(row, "coupon_item", "tv_coupon_title")).getText().toString());
		row = coupons.getAdapter().getView(1, null, coupons);
		assertEquals("10元\n满100立减", ((TextView) find(row, "coupon_item", "tv_coupon_price")).getText().toString());
		// The coupon's createTime and activeTime are multiplied by 1000 before formatDate.
		assertEquals("有效期限：" + ViewUtil.formatDate(full.createTime * 1000) + "至" + ViewUtil.formatDate(full.activeTime * 1000),
				((TextView) find(row, "coupon_item", "tv_coupon_validTime")).getText().toString());

		SDK.getInstance().setPublicVersion(true);
		centre = openUserCentre();
		// With the public version on, the balance line shows ptb instead, 30 as 30.00, in the
		// other unit.
		assertEquals("余额：30.00平台币", text(centre, "bb_text"));
	}

	@Test
	public void changeButtonOpensTheLoginAgainOrOnlyTellsTheGame() throws Exception {
		server.addAccount("bar_first", "secret1", null);
		GameCenterServer.Account second = server.addAccount("bar_second", "secret2", null);
		startGame();
		game.login();
		logIn("bar_first", "secret1");

		pause();
		openBar();
		button(2).performClick();
		// The change button tells the game toggle and, by default, also opens the login screen,
		// where the second account then logs in.
		assertEquals("toggle", game.heard.get(game.heard.size() - 1));
		logIn("bar_second", "secret2");
		assertEquals("login " + second.uid + " bar_second", game.heard.get(game.heard.size() - 1));
		assertEquals(second.uid, SDK.getInstance().getUserID());

		SDK.getInstance().setFcSwitchShowLoginView("1");
		pause();
		openBar();
		button(2).performClick();
		// After setFcSwitchShowLoginView("1") the same button still tells the game toggle but
		// starts no activity.
		assertEquals("toggle", game.heard.get(game.heard.size() - 1));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void testPageOpensTestViewWithItsWebPage() throws Exception {
		startGame();
		pause();
		// test() returns 100 and starts an SDK screen, the same way the account calls do.
		assertEquals(100, SDK.getInstance().test(game, game));
		SDKActivity screen = openSdkScreen();
		View page = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(page instanceof TestView);
		WebView web = (WebView) find(page, "test", "rs_web");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://pay.heepay.com/Cashier/Error.aspx?"));
	}

	/** Logs in on the SDK screen just asked for, going on from the code-login screen to the password one. */
	private void logIn(String name, String password) throws Exception {
		SDKActivity screen = openSdkScreen();
		View root = screen.getWindow().getDecorView();
		// Callbacks are counted first, so the wait ends on a new callback no matter how many came
		// before.
		int heard = game.heard.size();
		passwordLogin(root, name, password);
		waitUntil(() -> game.heard.size() > heard);
	}

	private View openUserCentre() throws Exception {
		pause();
		openBar();
		button(1).performClick();
		SDKActivity screen = openSdkScreen();
		assertEquals("ucenter", screen.getIntent().getStringExtra("ACTION"));
		View root = screen.getWindow().getDecorView();
		// Returns only once the centre's content view has become visible.
		waitUntil(() -> find(root, "ucenter", "content").getVisibility() == View.VISIBLE);
		return root;
	}

	private static String text(View root, String id) {
		return ((TextView) find(root, "ucenter", id)).getText().toString();
	}

	/** Waits until the bar is still, taps its logo and lets it open. */
	private void openBar() {
		// Three seconds let any sticking or sliding finish. The DOWN and UP at one point, with no
		// move between them, make a tap rather than a drag.
		later(3000);
		View logo = onScreen(FR.iconLayout);
		touch(logo, MotionEvent.ACTION_DOWN, 5, 80);
		touch(logo, MotionEvent.ACTION_UP, 5, 80);
		later(2000);
	}

	/** The bar's buttons while it is docked left: welfare, user centre, change account. */
	private View button(int index) {
		return ((ViewGroup) onScreen(FR.linearContent)).getChildAt(index);
	}

	private List<View> windowViews() {
		return ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews();
	}

	/** The view with this id in any window on the screen. */
	private View onScreen(int id) {
		// Searches each window root in turn and returns the first match, or null when no window
		// holds the id.
		for (View root : windowViews()) {
			if (root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		return null;
	}

	private FlowMessageTipView tip() {
		for (View root : windowViews()) {
			if (root instanceof FlowMessageTipView) {
				return (FlowMessageTipView) root;
			}
		}
		return null;
	}

	private String tipText() {
		// The tip's text view is its first child.
		return ((TextView) tip().getChildAt(0)).getText().toString();
	}

	private int tipY() {
		return ((WindowManager.LayoutParams) tip().getLayoutParams()).y;
	}

	private static int x(View bar) {
		return ((WindowManager.LayoutParams) bar.getLayoutParams()).x;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta state 0. The event goes straight to the
		// view, with coordinates relative to it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void later(long ms) {
		// Moves the main looper's clock forward by ms and runs everything that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
