package com.tallevel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.SDKActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends SdkTestBase {

	@Test
	public void loginWaitsForInitThatWaitsForThePermissions() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(901, game.login());

		String[] asked = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		shadowOf(app).grantPermissions(asked);
		game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		pause();
		assertEquals(100, game.login());

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SDKActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("login", intent.getStringExtra("ACTION"));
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
