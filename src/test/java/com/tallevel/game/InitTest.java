/*
 * Checks SDK init from the game's side. Login is refused with 901 until the two permissions are
 * granted and their result forwarded. Init still completes when the bundled config has its
 * FloatSwitcher line removed. Each listed return code maps to its message. SdkTestBase clears the
 * SDK singleton before each test, so every test starts from an uninitialised SDK.
 */
package com.tallevel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.SDKActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;

public class InitTest extends SdkTestBase {

	@Test
	public void loginWaitsForInitThatWaitsForThePermissions() throws Exception {
		// Built without granting the permissions first, unlike startGame, so init cannot complete
		// and the first login answers 901.
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(901, game.login());

		String[] asked = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		shadowOf(app).grantPermissions(asked);
		game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// Waits past the half-second double-click window; without it the second login would be
		// refused as a repeat rather than showing that init has finished.
		pause();
		assertEquals(100, game.login());

		// A successful login does not call back at once; it starts SDKActivity with ACTION set to
		// "login".
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SDKActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("login", intent.getStringExtra("ACTION"));
	}

	/** The bundled config, less its FloatSwitcher line. */
	@Implements(AssetManager.class)
	public static class ConfigWithoutFloatSwitcher extends ShadowArscAssetManager14 {
		@RealObject
		AssetManager assets;

		@Implementation
		protected InputStream open(String fileName) throws IOException {
			// The real asset is always opened, so every file other than the config reads
			// unchanged.
			InputStream in = assets.open(fileName, AssetManager.ACCESS_STREAMING);
			if (!fileName.equals("sdk_res/config.properties")) {
				return in;
			}
			// Only the exact text "FloatSwitcher=true" is removed from the whole file, so a line
			// written any other way would stay in the config.
			return new ByteArrayInputStream(new String(in.readAllBytes(), "UTF-8").replace("FloatSwitcher=true", "").getBytes("UTF-8"));
		}
	}

	@Test
	@Config(shadows = ConfigWithoutFloatSwitcher.class)
	public void initRunsWithoutTheFloatSwitcherKey() throws Exception {
		startGame();
		assertEquals(100, game.login());
	}

	@Test
	public void eachReturnCodeHasItsText() {
		SDK sdk = SDK.getInstance();
		assertEquals("调用成功", sdk.code2Msg(100));
		assertEquals("操作过于频繁或SDK未初始化", sdk.code2Msg(-1));
		assertEquals("充值金额必须大于0", sdk.code2Msg(801));
		assertEquals("订单号须为8到40位字母或数字", sdk.code2Msg(802));
		assertEquals("上一笔订单尚未完成", sdk.code2Msg(810));
		assertEquals("SDK尚未初始化", sdk.code2Msg(901));
		assertEquals("用户尚未登录", sdk.code2Msg(903));
	}
}
