/*
 * A confirmation screen whose only way out is its OK button, which finishes with RESULT_OK for the
 * activity that started it.
 */
package com.bravalia.truckhello.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;

public class DialogAcceptedBid extends BaseActivity implements View.OnClickListener {

    Button btnOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_acceptedbid);

        btnOK = findViewById(R.id.btnOK);

        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == btnOK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Without the super call Back does nothing, so the screen ends only through OK and RESULT_OK.
     */
    @Override
    public void onBackPressed() {

    }
}
