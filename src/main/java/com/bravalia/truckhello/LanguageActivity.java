/*
 * Acts as a first-launch language picker and as the entry point that forwards to login. On every
 * creation it applies the stored language to the base context's resources before inflating the
 * layout, so strings load in that language. After the first launch it goes straight to
 * LoginActivity. On the first launch it clears the first-launch flag and fills a spinner from the
 * languages array, whose positions line up with the language_key array. Picking a different
 * language stores it and restarts this activity in a fresh task.
 */
package com.bravalia.truckhello;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.bravalia.truckhello.adapter.SpinnerStringAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    ArrayList<String> pLanguageData = new ArrayList<>();
    SpinnerStringAdapter adapterLanguage;
    Spinner spinnerLanguage;
    Button btnSetLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is set before setContentView; doing it afterwards would inflate the layout
        // with the previous language's strings.
        String languageToLoad  = userDefaults.getLangauge(); // your language
        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_language);
        if (!userDefaults.isFirstLaunched()) {
            // Not first launched. Goto login screen.
            gotoNextScreen();

            return;
        } else {
            // Cleared before the user picks anything, so closing the app here skips the picker
            // next time. It also makes the restart in onClick go straight to login.
            userDefaults.setFirstLaunched(false);  // First Launched

            spinnerLanguage = findViewById(R.id.spinnerLanguage);
            btnSetLanguage = findViewById(R.id.btnSetLanguage);

            btnSetLanguage.setOnClickListener(this);

            pLanguageData.addAll(Arrays.asList(getResources().getStringArray(R.array.languages)));

            adapterLanguage = new SpinnerStringAdapter(this, pLanguageData);
            spinnerLanguage.setAdapter(adapterLanguage);

            spinnerLanguage.setSelection(0);

            String sLanguage = userDefaults.getLangauge();
            String[] array = getResources().getStringArray(R.array.language_key);
            // There is no break, so the last matching key wins; if none match, the selection stays
            // at 0. Example: a stored key at index 2 selects the third spinner entry.
            for (int i = 0; i < array.length; i++) {
                if (array[i].equalsIgnoreCase(sLanguage)) {
                    spinnerLanguage.setSelection(i);
                }
            }
        }
    }

    private void gotoNextScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes this activity and the rest of its task, so Back from
        // login does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSetLanguage) {
            // Indexes language_key by spinner position, which relies on both arrays sharing order
            // and length.
            String language = getResources().getStringArray(R.array.language_key)[spinnerLanguage.getSelectedItemPosition()];
            if (userDefaults.getLangauge().equalsIgnoreCase(language)) {
                gotoNextScreen();
            } else {
                userDefaults.setLanguage(language);

                // The restart re-runs onCreate with the new locale, and because the first-launch
                // flag is already false it forwards to login at once.
                Intent intent = new Intent(this, LanguageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }
}
