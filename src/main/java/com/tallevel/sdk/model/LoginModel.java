/*
 * Stores saved login accounts (account, password, avatar URL, channel ID) in a SQLite table and
 * mirrors them to a DES-encrypted JSON array file on external storage; it also starts the
 * role-info upload and pay-switch requests. All table access shares one lazily opened static
 * connection, and getDatabase reads DB_PATH only when opening it, so updateOrCreateLoginDB must
 * run before other table access for its private-directory path to apply. writeRecentUser2SDCard
 * writes the file in the same shape that makeUserFromJsonObject reads.
 */
package com.tallevel.sdk.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.entity.RoleInfo;
import com.tallevel.sdk.entity.UserInfo;
import com.tallevel.sdk.loader.NewPaySwitchLoader;
import com.tallevel.sdk.loader.NewPlayInfoLoader;
import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.utils.DesUtils;
import com.tallevel.sdk.utils.FileUtil;
import com.tallevel.sdk.utils.SDCardUtil;
import com.tallevel.sdk.utils.SharedFileDataUtils;
import com.tallevel.sdk.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends IModelFather {
    /**
     * The CREATE statement and both rawQuery strings spell AccountName out instead of using this
     * constant, so a rename must change them too.
     */
    private static final String TABLE_NAME = "AccountName";
    private static String DB_PATH = SDCardUtil.getCompanyAppRoot() + File.separator + "HasLogin.db";
    private static final String DB_NAME = "HasLogin.db";
    //外置存储上的账号文件
    public static String USER_LOGIN_FILE = SDCardUtil.getSDCardPath()+ "/Android/data/zy.zy";

    private static SQLiteDatabase mDB;

    /**
     * A user ID of 0 counts as not logged in and only shows a toast; otherwise the role info is
     * sent with request code 10401 and the listener only logs, so callers get no result back.
     */
    public static void uploadSdkPlayerInfo(RoleInfo roleInfo){
        if (SDK.getInstance().getUserID()==0){
            ToastUtil.show("您还未登录，请先登录");
        }else {
            NewPlayInfoLoader roleLoader = new NewPlayInfoLoader();
            roleLoader.setParams(roleInfo);
            roleLoader.setOnLoaderListener(new OnLoaderListener()
            {
                @Override
                public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
                    Log.e("LoginModel","OnLoaderFinish");
                }

                @Override
                public void OnLoaderError(int reqCode, int rsCode, String msg) {
                    Log.e("LoginModel","OnLoaderError");
                }

                @Override
                public void OnLoaderCancel(int reqCode) {
                    Log.e("LoginModel","OnLoaderCancel");
                }
            });
            roleLoader.startLoad(10401);
        }
    }

    //获取渠道id
    public static String getZYChanelId(Context context) {
        // Parses every user in the file but returns only the first one's channel ID; empty or null
        // file content, an empty array or any exception gives "1". With channel IDs 5 and 7 it
        // returns 5, but a second entry missing channel_id makes the parse throw and the result
        // "1".
        String channelId=null;
        try {
            String result = FileUtil.readFile2String(USER_LOGIN_FILE);

            if (!TextUtils.isEmpty(result)) {
                String encodeText = DesUtils.decryptDES(result);
                JSONArray jaTop = new JSONArray(encodeText);
                List<UserInfo> infos = new ArrayList<>();
                if (jaTop.length() > 0) {
                    for (int i = 0; i < jaTop.length(); i++) {
                        JSONObject joData = jaTop.getJSONObject(i);
                        UserInfo info = makeUserFromJsonObject(joData);
                        infos.add(info);
                    }
                    channelId=infos.get(0).getChannelID();
                }else {
                    channelId= "1";
                }
            }else {
                channelId= "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
            channelId= "1";
        }
        return channelId;
    }

    public static void updateUserLogo(UserInfo info, IModelWriter writer) {
    }

    public static void requestPaySwitch(OnLoaderListener listener) {
        NewPaySwitchLoader chLoader = new NewPaySwitchLoader();
        chLoader.setOnLoaderListener(listener);
        // Request code 10115; outcomes go to the caller's listener.
        chLoader.startLoad(10115);
    }

    public static void updateOrCreateLoginDB(final Context context) {
        // Takes effect only if no connection is open yet, since getDatabase reads DB_PATH only
        // when mDB is null.
        DB_PATH = "/data/data/" + context.getPackageName() + File.separator + "HasLogin.db";
        // Synchronously upserts the file's first user; the full import runs on the thread below.
        readRecentUserFromWJB();
        try {
            // Column names, including the spelling Channnel_id, must match the ContentValues keys
            // and getColumnIndex lookups below.
            getDatabase().execSQL("CREATE TABLE IF NOT EXISTS AccountName (" +
                    "Account TEXT," +
                    "pwd TEXT," +
                    "urlHeader TEXT," +
                    "Channnel_id TEXT" +
                    ")");

            // Upserts every file user off the calling thread; the method does not wait, so a query
            // made right after it may not see these rows, and failures are only printed.
            new Thread() {
                public void run() {
                    try {
                        String result = FileUtil.readFile2String(USER_LOGIN_FILE);
                        if (!TextUtils.isEmpty(result)) {
                            String encodeText = DesUtils.decryptDES(result);
                            JSONArray jaTop = new JSONArray(encodeText);
                            List<UserInfo> infos = new ArrayList<>();
                            for (int i = 0; i < jaTop.length(); i++) {
                                JSONObject joData = jaTop.getJSONObject(i);
                                UserInfo info = makeUserFromJsonObject(joData);
                                infos.add(info);
                            }
                            insertLoginUser(infos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //插入登录账号到表单中
    public static synchronized void insertLoginUser(List<UserInfo> infos) {
        // Each user goes through the single-user upsert in list order; the nested call re-enters
        // the class lock, which Java allows.
        for (int i = 0; i < infos.size(); i++) {
            UserInfo info = infos.get(i);
            insertLoginUser(info);
        }
    }

    //插入登录账号到表单中
    public static synchronized void insertLoginUser(UserInfo info) {
        // Upsert keyed on Account: an existing account has all four columns overwritten, otherwise
        // a row is inserted, so repeated imports keep one row per account. Holding the class lock
        // across check and write stops two callers of these methods from inserting the same
        // account twice.
        SQLiteDatabase db = getDatabase();
        boolean exist = checkUserExist(info);
        if (exist) {
            updateUserInfo(info);
        } else {
            ContentValues values = new ContentValues();
            values.put("Account", info.getAccount());
            values.put("pwd", info.getPwd());
            values.put("urlHeader", info.getUrlHeader());
            values.put("Channnel_id", info.getChannelID());
            db.insert(TABLE_NAME, null, values);
        }
    }

    //更新表单中的登录账号
    public static synchronized void updateUserInfo(UserInfo info) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("Account", info.getAccount());
        values.put("pwd", info.getPwd());
        values.put("urlHeader", info.getUrlHeader());
        values.put("Channnel_id", info.getChannelID());
        // Matches by Account only; with no matching row nothing changes and no row is added.
        db.update(TABLE_NAME, values, "Account = ?", new String[]{info.getAccount()});
    }

    //删除表单中的数据
    public static synchronized void deleteUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Trimmed before matching, so " abc " deletes the row stored as abc; the shared-file copy
        // for that account is removed too.
        account = account.trim();

        SQLiteDatabase db = getDatabase();
        db.delete(TABLE_NAME,
                "Account=?",
                new String[]{account});
        SharedFileDataUtils.delShareFileIfExist(account);
    }

    //通过数据库验证该账号是否存在
    public static synchronized boolean checkUserExist(UserInfo info) {
        SQLiteDatabase db = getDatabase();
        // Only the row count is used; the cursor is closed before returning.
        Cursor cursor = db.rawQuery("select * from AccountName where Account=?", new String[]{info.getAccount()});
        int dataCount = cursor.getCount();
        cursor.close();
        return dataCount > 0;
    }

    //从数据库中获取登录用户
    public static synchronized List<UserInfo> getLoginUsers(@Nullable Map<String, String> param) {
        List<UserInfo> infos = new ArrayList<>();

        Cursor cursor;
        if (param == null) {
            cursor = getDatabase().rawQuery("select * from AccountName", null);
        } else {
            // Keys go into the SQL text as column names and only values are bound, so keys must be
            // AccountName columns. One pass over the key set fills both, keeping positions
            // aligned: {Account=abc, pwd=x} gives "Account=? and pwd=?" with arguments [abc, x],
            // in the map's iteration order.
            Set<String> keySet = param.keySet();
            String[] values = new String[keySet.size()];
            Iterator<String> keyIter = keySet.iterator();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keySet.size(); i++) {
                String key = keyIter.next();
                values[i] = param.get(key);
                sb.append(i == 0 ? "" : "and ");
                sb.append(key);
                sb.append("=? ");
            }

            String selection = sb.toString().trim();
            cursor = getDatabase().query(TABLE_NAME, null, selection, values, null, null, null);
        }

        while (cursor.moveToNext()) {
            String account = cursor.getString(cursor.getColumnIndex("Account"));
            String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
            String urlHeader = cursor.getString(cursor.getColumnIndex("urlHeader"));
            String channel_id = cursor.getString(cursor.getColumnIndex("Channnel_id"));

            UserInfo info = new UserInfo();
            info.setAccount(account);
            info.setPwd(pwd);
            info.setUrlHeader(urlHeader);
            info.setChannelID(channel_id);
            infos.add(info);
        }

        cursor.close();
        return infos;
    }

    //根据用户名从数据库中登录账号的头像数据
    public static String getUserLogoFromDB(String selection) {
        Map<String, String> params = new HashMap<>();
        params.put("Account", selection);
        List<UserInfo> loginUsers = getLoginUsers(params);
        // An account with no row yields an empty string; a stored null urlHeader comes back as
        // null.
        return loginUsers.size() < 1 ? "" : loginUsers.get(0).getUrlHeader();
    }

    //获取数据库实例
    private static SQLiteDatabase getDatabase() {
        // Later calls reuse this connection until closeDatabase clears mDB, after which the next
        // call reopens at the DB_PATH current then.
        if (mDB == null) {
            mDB = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
        }

        return mDB;
    }

    //关闭数据库
    public static void closeDatabase() {
        if (mDB != null) {
            mDB.close();
            mDB = null;
        }
    }

    /**
     * getString throws JSONException for a missing key, so each entry needs all four keys; JSON
     * channel_id fills ChannelID, which the table stores as Channnel_id.
     */
    public static UserInfo makeUserFromJsonObject(JSONObject joData) throws JSONException {
        UserInfo info = new UserInfo();
        info.setAccount(joData.getString("Account"));
        info.setPwd(joData.getString("pwd"));
        info.setUrlHeader(joData.getString("urlHeader"));
        info.setChannelID(joData.getString("channel_id"));
        return info;
    }

    //从外置存储器中获取最近登录用户数据，并写入数据库
    public static UserInfo readRecentUserFromWJB() {
        // Only the first array entry is used. Empty content, an empty array or an exception before
        // parsing completes returns null; info is set before the insert, so if the insert throws
        // the parsed user is still returned.
        String zy_user = FileUtil.readFile2String(USER_LOGIN_FILE);
        UserInfo info = null;
        if (!TextUtils.isEmpty(zy_user)) {
            try {
                zy_user = DesUtils.decryptDES(zy_user);
                JSONArray jaData = new JSONArray(zy_user);

                JSONObject joData = null;
                if (jaData.length() > 0) {
                    joData = jaData.getJSONObject(0);
                }

                if (joData != null) {
                    info = makeUserFromJsonObject(joData);
                    insertLoginUser(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public static void saveRecentUserData(UserInfo info) {
        // Users with an empty account or password are skipped; urlHeader comes from the table, not
        // from info, so an account without a row is saved with an empty string.
        if (!TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getPwd())) {
            try {
                JSONObject json = new JSONObject();
                json.put("Account", info.getAccount());
                json.put("pwd", info.getPwd());
                json.put("urlHeader", getUserLogoFromDB(info.getAccount()));
                json.put("channel_id", info.getChannelID());
                SharedFileDataUtils.saveData(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveVisitorData(UserInfo info){
        // Same checks and JSON as saveRecentUserData, handed to saveVisitorData instead.
        if (!TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getPwd())) {
            try {
                JSONObject json = new JSONObject();
                json.put("Account", info.getAccount());
                json.put("pwd", info.getPwd());
                json.put("urlHeader", getUserLogoFromDB(info.getAccount()));
                json.put("channel_id", info.getChannelID());
                SharedFileDataUtils.saveVisitorData(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeRecentUser2SDCard(List<UserInfo> users) {
        JSONArray jaData = new JSONArray();
        // If building or encrypting throws, this unencrypted literal is what gets written.
        String usersInfo = "[]";
        try {
            for (int i = 0; i < users.size(); i++) {
                JSONObject jaItem = new JSONObject();
                UserInfo info = users.get(i);
                String account = info.getAccount();
                // Accounts starting with "zy" are left out of the file; a null account is kept.
                if (account != null && account.startsWith("zy")) {
                    continue;
                }
                jaItem.put("Account", account);
                jaItem.put("pwd", info.getPwd());
                jaItem.put("urlHeader", info.getUrlHeader());
                jaItem.put("channel_id", info.getChannelID());
                jaData.put(jaItem);
            }

            // Encryption happens once after the loop, so an empty list still writes an encrypted
            // empty array.
            usersInfo = DesUtils.encryptDES(jaData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileUtil.writeFile(USER_LOGIN_FILE, usersInfo);
    }
}
