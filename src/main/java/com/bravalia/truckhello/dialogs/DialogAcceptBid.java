/*
 * Shows a screen for accepting a bid and returns the choice to the launching activity as RESULT_OK
 * (accept image) or RESULT_CANCELED (cancel image), with no network call.
 */
package com.bravalia.truckhello.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;

public class DialogAcceptBid extends BaseActivity implements View.OnClickListener {

    ImageView imgAccept, imgCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_acceptbid);

        imgAccept = findViewById(R.id.imgAccept);
        imgCancel = findViewById(R.id.imgCancel);

        imgAccept.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == imgAccept) {
            setResult(RESULT_OK);
            finish();
        }
        else if(v == imgCancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Left empty without calling super, so the back key does nothing and a result comes only from
     * onClick.
     */
    @Override
    public void onBackPressed() {

    }
}
