package com.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.platform.ControlCenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** Preferences, device ids, the saved account list and the request signature of the channel SDK. */
public class CommonFunctionUtils {
    /**
     * The single preferences file that every helper here reads and writes.
     */
    private static final String PREFS = "gameSDK";
    private static final String LOGIN_LIST = "login_list";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    /**
     * SecureRandom, so generated accounts and passwords can't be predicted from a seed.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei1(Context context) {
        return getImei(context, 0);
    }

    public static String getImei2(Context context) {
        return getImei(context, 1);
    }

    /** The IMEI of a SIM slot, or "" where the app may not read it (no permission, API 29+). */
    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId(slot);
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return getStringKeyForBoolValue(context, key, false);
    }

    public static boolean getStringKeyForBoolValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** The stored string, or "" when none is stored. */
    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static int getIntKeyForValue(Context context, String key) {
        // 0 when nothing is stored under the key.
        return prefs(context).getInt(key, 0);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // apply() writes to disk in the background. A read right after still sees the new value
        // from memory.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** The sign of a request: MD5 (lower-case hex) of service + appid + the data JSON text + the app key. */
    public static String getSignString(String service, String appid, String appKey, JSONObject data) {
        // The four parts are joined with no separators: service "a", appid "12", data {} and key
        // "k" sign the text "a12{}k".
        return MD5.getMD5String(service + appid + data.toString() + appKey);
    }

    /** The sign of an H5 page request: MD5 of type + username + session id + the app key. */
    public static String getSignFloat(String type, String username, String sid) {
        // Reads gAppKey from the shared BaseInfo each time it is called.
        return MD5.getMD5String(type + username + sid + ControlCenter.getInstance().getBaseInfo().gAppKey);
    }

    /** The saved accounts, oldest first (an empty list when none are saved). */
    @SuppressWarnings("unchecked")
    public static ArrayList<LoginInfo> getLoginListFromSharePreferences(Context context) {
        // Stored as Base64 of a Java-serialized ArrayList<LoginInfo>. If LoginInfo changes so that
        // old data won't deserialize, every saved account reads back as an empty list.
        String saved = prefs(context).getString(LOGIN_LIST, "");
        // Nothing saved yet, so there is nothing to decode.
        if (saved.isEmpty()) {
            return new ArrayList<LoginInfo>();
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
            return (ArrayList<LoginInfo>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<LoginInfo>();
        }
    }

    public static void setLoginListToSharePreferences(Context context, List<LoginInfo> loginList) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Always written as an ArrayList, because the reader casts to exactly that.
            out.writeObject(new ArrayList<LoginInfo>(loginList));
            out.close();
            // NO_WRAP keeps the text on one line. Base64.DEFAULT still decodes it.
            prefs(context).edit().putString(LOGIN_LIST, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // On failure nothing is written, so the previously saved list stays.
            e.printStackTrace();
        }
    }

    /** Removes the account from the list and saves the list. */
    public static void delete_loginList(Context context, List<LoginInfo> loginList, String username) {
        for (Iterator<LoginInfo> it = loginList.iterator(); it.hasNext(); ) {
            // username must not be null. Entries whose getU() is null just don't match. Every
            // match is removed, duplicates included.
            if (username.equals(it.next().getU())) {
                it.remove();
            }
        }
        setLoginListToSharePreferences(context, loginList);
    }

    /** Sets the account's password in the list and saves the list. */
    public static void update_loginList(Context context, List<LoginInfo> loginList, String username, String password) {
        for (LoginInfo info : loginList) {
            if (username.equals(info.getU())) {
                // Every entry with this username gets the password, not just the first.
                info.setP(password);
            }
        }
        setLoginListToSharePreferences(context, loginList);
    }

    /** A quick-registration account: a letter and 9 letters or digits. */
    public static String getRandomAccount() {
        // Always starts with a letter: 26 × 36⁹ ≈ 2.6 × 10¹⁵ possible names.
        return random(LETTERS, 1) + random(LETTERS + DIGITS, 9);
    }

    /** A quick-registration password: 8 letters or digits. */
    public static String getRandomPassword() {
        // 36⁸ ≈ 2.8 × 10¹² possible passwords.
        return random(LETTERS + DIGITS, 8);
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(n) is uniform over 0..n-1, so each char is equally likely.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static boolean isWXAppInstalled(Context context) {
        try {
            // Throws NameNotFoundException when the package isn't installed. From Android 11 the
            // package is only visible if the manifest declares it under <queries>.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
