/*
 * Gives the channel id used for reporting: the SDK's channel, or "_default_" when that is null or
 * empty.
 */
package com.tallevel.sdk.utils;

import android.text.TextUtils;

import com.tallevel.sdk.SDK;

public class ReyunUtil {

    /** 热云渠道号：SDK的渠道号，为空时用热云的默认渠道"_default_" */
    public static String getChannelId() {
        String channel = SDK.getInstance().getChannel();
        return TextUtils.isEmpty(channel) ? "_default_" : channel;
    }
}
