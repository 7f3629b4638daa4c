package com.tallevel.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.SDKActivity;
import com.tallevel.sdk.model.LoginModel;
import com.tallevel.sdk.utils.content.R1;

import gamecenter.GameCenterServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game center stand-in, gives the SDK a fresh singleton and the folder that a device
 * gives the app, and lets each test start the example game as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static GameCenterServer server;
	protected Application app;
	protected ActivityController<GameActivity> gameController;
	protected GameActivity game;

	@Before
	public void startHost() throws Exception {
		if (server == null) {
			server = GameCenterServer.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		app = RuntimeEnvironment.getApplication();
		File appFolder = new File("/data/data/" + app.getPackageName());
		appFolder.mkdirs();
		new File(appFolder, "HasLogin.db").delete();
		new File(LoginModel.USER_LOGIN_FILE).delete();
		LoginModel.closeDatabase();
		Field instance = SDK.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		SDK.mListener = null;
		pause();
	}

	@After
	public void stopHost() {
		LoginModel.closeDatabase();
	}

	/** The game starts with the permissions granted, and init runs to its end. */
	protected GameActivity startGame() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		gameController = Robolectric.buildActivity(GameActivity.class).setup();
		game = gameController.get();
		idle();
		return game;
	}

	/** SDK calls within half a second count as a double click; a player waits longer. */
	protected static void pause() throws InterruptedException {
		Thread.sleep(550);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the loaders' threads answer, running what they post to the main looper. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** Opens the SDK screen that the last SDK call asked for. */
	protected SDKActivity openSdkScreen() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no SDK screen was started");
		}
		SDKActivity screen = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
		idle();
		return screen;
	}

	protected static View find(View root, String layout, String id) {
		return root.findViewById(R1.getViewID("sdk_res/layout/" + layout + ".xml", id));
	}

	protected static void type(View root, String layout, String id, String text) {
		((TextView) find(root, layout, id)).setText(text);
	}

	protected static void click(View root, String layout, String id) {
		find(root, layout, id).performClick();
		idle();
	}

	/** From the start screen on to the password screen, where the player logs in. */
	protected static void passwordLogin(View v, String name, String password) {
		click(v, "login", "checklogins_login");
		click(v, "login", "code_login_go_login");
		type(v, "login", "login_account_edit", name);
		type(v, "login", "login_password_edit", password);
		click(v, "login", "login_ok");
	}

	/** The text of the last toast, plain or drawn in ToastUtil's own view. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return textIn(toast.getView());
	}

	private static String textIn(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = textIn(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
