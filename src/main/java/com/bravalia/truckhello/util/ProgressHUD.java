/*
 * Shows a centered, lightly dimmed modal dialog with an animated spinner and optional text as a
 * loading indicator. The static show method builds, configures and displays the dialog in one call
 * and returns it so the caller can dismiss it later. The spinner animation starts only once the
 * dialog window gains focus.
 */
package com.bravalia.truckhello.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalia.truckhello.R;

public class ProgressHUD extends Dialog {
    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Starting the AnimationDrawable here rather than at construction waits until the window is
     * attached. The cast assumes the spinner view's background in progress_hud is an
     * AnimationDrawable.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    /**
     * Null or empty text is ignored, so the message and visibility shown before stay as they were.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }
    /**
     * Display a simple ProgressHUD with a spinner
     *
     * @param context  The parent context
     * @param message  The message to be displayed
     * @param cancel   True if the progress can be cancelled by user
     * @param listener The cancel listener
     */
    public static ProgressHUD show(Context context, CharSequence message,
                                   boolean indeterminate, boolean cancel,
                                   DialogInterface.OnCancelListener listener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        // GONE takes the empty label out of the layout, so only the spinner takes space.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancel);
        dialog.setOnCancelListener(listener);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.2 darkens the screen behind the dialog only slightly.
        lp.dimAmount = 0.2f;
        // The edited attributes take effect on the window only once they are set back here, so
        // gravity and dimAmount both rely on this call.
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

}
