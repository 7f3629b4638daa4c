/*
 * Stores SDK-local data in one private SharedPreferences file: the signed-in user's record and the
 * visitor's record as AES-encrypted Base64 strings, plus a floating-window visibility flag. Each
 * save method encrypts with a key hashed from a fixed passphrase, and each load method repeats
 * that derivation to decrypt. Saved text therefore reads back only while both sides keep the same
 * passphrase, cipher settings and Base64 flags. Every access goes through getSharePreference,
 * which needs initContext or SDK.context to have supplied a context first.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.entity.UserInfo;
import com.tallevel.sdk.model.LoginModel;

import java.io.InputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedFileDataUtils {
    private final static String UNITE_SP_FILE = "uniteShareFileName";
    private static final String KEY_FLOAT_WINDOW = "appFloatWindow";
    private static final String KEY_USER = "userInfo";
    private static final String KEY_VISITOR = "visitorUserInfo";

    /**
     * Shared by every preference access; set by initContext or filled lazily from SDK.context.
     */
    private static Context context;

    public static void initContext(Context context) {
        // Only the application context is kept, so this static field never holds on to an Activity
        // passed in.
        SharedFileDataUtils.context = context.getApplicationContext();
    }

    /**
     * 保存用户信息
     */
    public static void saveData(String data) {
    	// 用来完成加密和解密的密钥。
		String whisper = "LOCAL_DATA_KEY_PLACEHOLDER";
        SharedPreferences sp = getSharePreference();
        SharedPreferences.Editor edit = sp.edit();
        try {
        	// 待加密内容
	    	byte[] c = data.getBytes("utf-8");
			// 根据该密钥创建一个 AES 的加密解密器
			byte[] p = whisper.getBytes("utf-8");
			// The key is not stored anywhere. It is derived on every call from the fixed passphrase
			// (its MD5, 128 bits), so save and load always get the same key.
			Key key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(p), "AES");
			// 系统会获取一个 AES 的加密工作，参数“算法/模式/补码方式”
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// ECB with PKCS5 padding needs no IV, so the Base64 text alone is enough to decrypt
			// later; input is padded to whole 16-byte blocks, e.g. 20 UTF-8 bytes become 32 bytes
			// of ciphertext, 44 Base64 characters before any line breaks.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// 加密
			byte[] ed = cipher.doFinal(c);
			// Flag 0 is Base64.DEFAULT, the same flag loadData decodes with.
			edit.putString(KEY_USER, new String(android.util.Base64.encode(ed, 0), "utf-8"));
        } catch (Exception e) {
        	e.printStackTrace();
        	// On any failure the entry is overwritten with "", which loadData reports as "no saved
        	// user" rather than as a decryption error.
        	edit.putString(KEY_USER, "");
        }
        // apply writes to disk asynchronously, but an immediate loadData already sees the new
        // value in memory.
        edit.apply();
    }
    
    /**
     * 保存游客信息
     */
    public static void saveVisitorData(String data) {
    	// 用来完成加密和解密的密钥。
		String whisper = "LOCAL_DATA_KEY_PLACEHOLDER";
        SharedPreferences sp = getSharePreference();
        SharedPreferences.Editor edit = sp.edit();
        try {
        	// 待加密内容
	    	byte[] c = data.getBytes("utf-8");
			// 根据该密钥创建一个 AES 的加密解密器
			byte[] p = whisper.getBytes("utf-8");
			Key key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(p), "AES");
			// 系统会获取一个 AES 的加密工作，参数“算法/模式/补码方式”
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// 加密
			byte[] ed = cipher.doFinal(c);
			// Same scheme as saveData under the visitor key, so the two records are saved and
			// cleared independently.
			edit.putString(KEY_VISITOR, new String(android.util.Base64.encode(ed, 0), "utf-8"));
        } catch (Exception e) {
        	e.printStackTrace();
        	edit.putString(KEY_VISITOR, "");
        }
        edit.apply();
    }

    /**
     * 读取用户信息
     */
    public static String loadData() {
    	// 用来完成加密和解密的密钥。
		String whisper = "LOCAL_DATA_KEY_PLACEHOLDER";
    	// Three outcomes: "" when nothing is stored or a failed save left it empty, the decrypted
    	// UTF-8 text on success, and null below when decoding or decryption throws.
    	String userInfo = getSharePreference().getString(KEY_USER, "");
    	if (TextUtils.isEmpty(userInfo)) {
    		return "";
    	}
		try {
			// 待解密内容
			byte[] c = android.util.Base64.decode(userInfo, android.util.Base64.DEFAULT);
			// 根据该密钥创建一个 AES 的加密解密器
			byte[] p = whisper.getBytes("utf-8");
			Key key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(p), "AES");
			// 系统会获取一个 AES 的解密工作，参数“算法/模式/补码方式”
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// 解密
			byte[] od = cipher.doFinal(c);
			return new String(od, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			// null, unlike the "" above, marks stored data that exists but cannot be decoded or
			// decrypted, e.g. after the passphrase changes.
			return null;
		}
    }
    
    /**
     * 读取游客信息
     */
    public static String loadVisitorData() {
    	// 用来完成加密和解密的密钥。
		String whisper = "LOCAL_DATA_KEY_PLACEHOLDER";
    	// Mirrors loadData for the visitor key, with the same "" versus null results.
    	String userInfo = getSharePreference().getString(KEY_VISITOR, "");
    	if (TextUtils.isEmpty(userInfo)) {
    		return "";
    	}
		try {
			// 待解密内容
			byte[] c = android.util.Base64.decode(userInfo, android.util.Base64.DEFAULT);
			// 根据该密钥创建一个 AES 的加密解密器
			byte[] p = whisper.getBytes("utf-8");
			Key key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(p), "AES");
			// 系统会获取一个 AES 的解密工作，参数“算法/模式/补码方式”
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// 解密
			byte[] od = cipher.doFinal(c);
			return new String(od, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

    public static void setFloatWindowVisible(boolean isVisible) {
        SharedPreferences sp = getSharePreference();
        sp.edit().putBoolean(KEY_FLOAT_WINDOW, isVisible).apply();
    }

    public static boolean readFloatWindowVisible() {
        SharedPreferences sp = getSharePreference();
        // Defaults to true, so the window counts as visible until false has been stored.
        return sp.getBoolean(KEY_FLOAT_WINDOW, true);
    }

    /**
     * 若本地保存的用户信息属于该账号则删除
     */
    public static void delShareFileIfExist(String userName) {
        SharedPreferences sp = getSharePreference();
        // A null or empty result from loadData skips the check, leaving nothing to remove.
        String s = loadData();
        if (!TextUtils.isEmpty(s)) {
        	try {
        		UserInfo info = LoginModel.makeUserFromJsonObject(new JSONObject(s));
            	// Only the user record is removed, and only when its account equals userName; the
            	// visitor record stays. userName must not be null.
            	if (userName.equals(info.getAccount())) {
            		sp.edit().remove(KEY_USER).apply();
            	}
			} catch (JSONException e) {
				// Stored text that is not valid JSON leaves the record in place.
				e.printStackTrace();
			}
        }
    }

    // 获取Asset目录下配置文件参数
    public static Properties readProperties(Context context, String fileName) {
        try {
            Properties properties = new Properties();
            // try-with-resources closes the asset stream even when load throws.
            try (InputStream is = context.getAssets().open(fileName)) {
                properties.load(is);
            }
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null, not an empty Properties, signals a missing or unreadable asset, so callers must
        // check for it.
        return null;
    }

    public static SharedPreferences getSharePreference() {
        // Falls back to SDK.context when initContext has not run.
        if (context == null)
            context = SDK.context;
        return context.getSharedPreferences(UNITE_SP_FILE, Context.MODE_PRIVATE);
    }

}
