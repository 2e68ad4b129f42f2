/*
 * Activity that lets the user pick the app language from a spinner and stores the choice through
 * userDefaults. Display names come from R.array.languages and the stored keys from
 * R.array.language_key, matched by index, so both arrays must list the languages in the same
 * order. onCreate selects the saved language. Save writes the new key and returns RESULT_OK only
 * when that key differs from the stored one.
 */
package com.bravalia.truckhello.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.SpinnerStringAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class DialogLanguage extends BaseActivity implements View.OnClickListener {

    Button btnClose, btnCancel, btnSave;
    Spinner spinnerLanguage;
    SpinnerStringAdapter adapterLanguage;
    TextView txtCurrentLanguage;

    /**
     * Display names, filled once in onCreate. Position i in this list corresponds to
     * language_key[i].
     */
    ArrayList<String> pLanguageData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_language);

        btnClose = findViewById(R.id.btnClose);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        txtCurrentLanguage = findViewById(R.id.txtCurrentLanguage);
        spinnerLanguage = findViewById(R.id.spinnerLanguage);

        btnSave.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        pLanguageData.addAll(Arrays.asList(getResources().getStringArray(R.array.languages)));
        adapterLanguage = new SpinnerStringAdapter(this, pLanguageData);
        spinnerLanguage.setAdapter(adapterLanguage);
        // Defaults to the first entry. If the stored key matches nothing in language_key, this
        // selection stays and the current-language label keeps its layout text.
        spinnerLanguage.setSelection(0);

        String strLanguage = userDefaults.getLangauge();
        String[] langs = getResources().getStringArray(R.array.language_key);
        // The comparison ignores case, and the loop does not break. If a key appears twice, the
        // last matching index sets both the spinner and the label.
        for(int i = 0; i < langs.length; i++) {
            if(langs[i].equalsIgnoreCase(strLanguage)) {
                spinnerLanguage.setSelection(i);
                txtCurrentLanguage.setText(pLanguageData.get(i));
            }
        }
    }

    @Override
    public void onBackPressed() {}

    @Override
    public void onClick(View view) {
        if(view == btnCancel || view == btnClose) {
            setResult(RESULT_CANCELED);
            finish();
        } else if(view == btnSave) {
            // The spinner position indexes language_key directly, which relies on the two arrays
            // sharing length and order.
            String language = getResources().getStringArray(R.array.language_key)[spinnerLanguage.getSelectedItemPosition()];
            // Saving the language that is already stored, ignoring case, writes nothing and
            // reports RESULT_CANCELED. Only a real change is stored and reports RESULT_OK.
            if(!userDefaults.getLangauge().equalsIgnoreCase(language)) {
                userDefaults.setLanguage(language);
                setResult(RESULT_OK);

            } else {
                setResult(RESULT_CANCELED);

            }
            finish();
        }
    }
}
