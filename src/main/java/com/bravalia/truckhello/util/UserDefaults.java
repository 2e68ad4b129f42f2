/*
 * Reads and writes the app's settings and login data as keys of one private preferences file; each
 * getter returns a fixed default when its key was never written. Setters use apply, so a later
 * read in the same process sees the new value at once while the disk write happens in the
 * background. The login user is kept as Gson JSON under "loginInfo".
 */
package com.bravalia.truckhello.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.UserModel;
import com.google.gson.Gson;

/**
 * The app's stored settings, kept in the SharedPreferences file "user_info".
 */
public class UserDefaults {
    private SharedPreferences sp;
    private Context mContext;

    public UserDefaults(Context context) {
        mContext = context;
        sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * The stored language key, the first of R.array.language_key until one is set.
     */
    public String getLangauge() {
        return sp.getString("language", mContext.getResources().getStringArray(R.array.language_key)[0]);
    }

    public void setLanguage(String language) {
        sp.edit().putString("language", language).apply();
    }

    public boolean isFirstLaunched() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstLaunched(false) is called.
        return sp.getBoolean("firstLaunched", true);
    }

    public void setFirstLaunched(boolean firstLaunched) {
        sp.edit().putBoolean("firstLaunched", firstLaunched).apply();
    }

    public boolean isRememberMe() {
        return sp.getBoolean("rememberMe", false);
    }

    public void setRememberMe(boolean rememberMe) {
        sp.edit().putBoolean("rememberMe", rememberMe).apply();
    }

    public String getUserMobile() {
        // An empty string, not null, when no mobile was stored; the password getter does the same.
        return sp.getString("usermobile", "");
    }

    public void setUserMobile(String usermobile) {
        sp.edit().putString("usermobile", usermobile).apply();
    }

    public String getUserPassword() {
        return sp.getString("password", "");
    }

    public void setUserPassword(String password) {
        sp.edit().putString("password", password).apply();
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public UserModel getLoginInfo() {
        String json = sp.getString("loginInfo", null);
        if (json == null)
            return null;
        // A new Gson on each call; stored text that is not valid JSON for UserModel makes fromJson
        // throw.
        return new Gson().fromJson(json, UserModel.class);
    }

    /**
     * null logs out.
     */
    public void setLoginInfo(UserModel user) {
        if (user == null) {
            sp.edit().remove("loginInfo").apply();
        } else {
            sp.edit().putString("loginInfo", new Gson().toJson(user)).apply();
        }
    }
}
