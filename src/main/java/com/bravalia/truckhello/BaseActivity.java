/*
 * Gives every screen subclass a shared UserDefaults instance and a Context reference, and hides
 * the title and status bars.
 */
package com.bravalia.truckhello;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.truckhello.util.UserDefaults;

public class BaseActivity extends AppCompatActivity{
    public Context mContext;
    public UserDefaults userDefaults;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userDefaults = new UserDefaults(this);
        mContext = this;

        // The window feature must be requested before any setContentView, so subclasses call
        // super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }
}
