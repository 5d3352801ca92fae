/*
 * Reads and writes user settings in the private SharedPreferences file "userInfo". init builds the
 * singleton once; its private constructor fills the static mSharedPreferences and one shared
 * editor, and getInstance throws until init has run. Getters return a fixed default for a missing
 * key; setters put one value and apply() it asynchronously, except setShouldShowDialog, which
 * commits synchronously. Because the preferences and editor are static, an object from the public
 * no-arg constructor works on the same file, but only after init.
 */
package com.alrevio.ifzxh.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 封装SharePreference方法类
 */
public class PreferenceManager {
    /**
     * Static, so every PreferenceManager object, whichever constructor made it, reads the same
     * file.
     */
    private static SharedPreferences mSharedPreferences;
    private static PreferenceManager mPreferencemManager;
    /**
     * One editor, created once in the private constructor and reused by every setter.
     */
    private static SharedPreferences.Editor editor;
    private static String CURRENT_USERNAME = "username";
    private static String CURRENT_CITY = "cityName";
    private static String CURRENT_SIGNAURE = "signature";
    private static String CURRENT_NICKNAME = "nikeName";
    private static String CURRENT_CODE = "code";
    private static String IS_BUSINESS = "is_business";
    private static String CURRENT_HEADPIC = "current_headpic";
    private static String SELECT_TYPE = "selectType";
    private static String INPUT_TEL = "inputTel";
    private static String CHARGE_TYPE = "chargeType";
    private static final String KEY_DIALOG = "key_dialog";

    /**
     * Sets nothing itself; its methods use the static fields that init fills, and throw
     * NullPointerException if init has not run.
     */
    public PreferenceManager() {
    }

    /**
     * Only the first call creates the instance; later calls change nothing, whatever Context they
     * pass.
     */
    public static synchronized void init(Context context) {
        if (mPreferencemManager == null) {
            mPreferencemManager = new PreferenceManager(context);
        }
    }

    /**
     * Requires init to have run; otherwise it throws a RuntimeException instead of returning null.
     */
    public static synchronized PreferenceManager getInstance() {
        if (mPreferencemManager == null) {
            throw new RuntimeException("please init first!");
        }
        return mPreferencemManager;
    }


    /**
     * The editor is created here but applied or committed later by the setters, which is the case
     * the suppressed lint warning flags.
     */
    @SuppressLint("CommitPrefEdits")
    private PreferenceManager(Context cxt) {
        mSharedPreferences = cxt.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public String getCurrentUsername() {
        // Returns "未设置" when no name has been stored.
        return mSharedPreferences.getString(CURRENT_USERNAME, "未设置");
    }

    public void setCurrentUserName(String username) {
        editor.putString(CURRENT_USERNAME, username);
        editor.apply();
    }

    public void setCurrentUsehHeadPic(String pic) {
        editor.putString(CURRENT_HEADPIC, pic);
        editor.apply();
    }

    public String getCurrentUsehHeadPic() {
        // Falls back to a fixed image URL when no head picture has been stored.
        return mSharedPreferences.getString(CURRENT_HEADPIC, "http://assets.example/officialWebsite/1/banner_logo.png?x-oss-process=image/resize,h_600");
    }

    public void setCurrentCity(String cityName) {
        // A null or empty city is ignored, so the previous value is kept.
        if (!TextUtils.isEmpty(cityName)) {
            editor.putString(CURRENT_CITY, cityName);
            editor.apply();
        }

    }

    public void setCurrentSignature(String signature) {
        editor.putString(CURRENT_SIGNAURE, signature);
        editor.apply();
    }

    public String getCurrentSignaure() {
        return mSharedPreferences.getString(CURRENT_SIGNAURE, "");
    }

    public void setSelectType(int selectType) {
        editor.putInt(SELECT_TYPE, selectType);
        editor.apply();
    }

    public int getSelectType() {
        // Returns 0 when never set; getChargeType uses the same default.
        return mSharedPreferences.getInt(SELECT_TYPE, 0);
    }

    public void setChargeType(int chargeType) {
        editor.putInt(CHARGE_TYPE, chargeType);
        editor.apply();
    }

    public int getChargeType() {
        return mSharedPreferences.getInt(CHARGE_TYPE, 0);
    }

    public void setInputTel(String inputTel) {
        editor.putString(INPUT_TEL, inputTel);
        editor.apply();
    }

    public String getInputTel() {
        return mSharedPreferences.getString(INPUT_TEL, "");
    }

    public void setCurrentNikeName(String nikeName) {
        editor.putString(CURRENT_NICKNAME, nikeName);
        editor.apply();
    }

    public String getCurrentNickname() {
        // Returns "匿名用户" when no nickname has been stored.
        return mSharedPreferences.getString(CURRENT_NICKNAME, "匿名用户");
    }

    public void setCurrentCode(String code) {
        editor.putString(CURRENT_CODE, code);
        editor.apply();
    }

    public String getCurrentCode() {
        return mSharedPreferences.getString(CURRENT_CODE, "");

    }

    public void setIsBusiness(boolean isBusiness) {
        editor.putBoolean(IS_BUSINESS, isBusiness);
        editor.apply();
    }

    public boolean getIsBusiness() {
        return mSharedPreferences.getBoolean(IS_BUSINESS, false);

    }

    /**
     * 设置是否弹出对话框
     *
     * @param shouldShow 标识
     */
    public void setShouldShowDialog(boolean shouldShow) {
        // commit() writes synchronously before returning, unlike the apply() used by the other
        // setters.
        editor.putBoolean(KEY_DIALOG, shouldShow).commit();
    }

    /**
     * 获得是否应当弹出对话框
     */
    public boolean getShouldShowDialog() {
        // Defaults to true, so the dialog shows until setShouldShowDialog(false) has been stored.
        return mSharedPreferences.getBoolean(KEY_DIALOG, true);
    }

}
