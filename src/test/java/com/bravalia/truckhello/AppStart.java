/*
 * Boots the real start screen under Robolectric and dumps its visible text, for checking by eye;
 * it makes no assertions.
 */
package com.bravalia.truckhello;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravalia.truckhello.util.RestAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts the app, launches the manifest's launcher activity against the
 * server named by -Dtruckhello.url and prints what the screen shows. Run only by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without the property the URL stays as RestAPI already has it.
        RestAPI.BASE_URL = System.getProperty("truckhello.url", RestAPI.BASE_URL);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Null when the manifest has no launcher activity for this package, which then fails on
        // the next line.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives create, start and resume and makes the window visible, so the view tree is
        // laid out before it is printed.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Runs the tasks the activity posted to the main thread during start-up.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Server: " + RestAPI.BASE_URL);
        System.out.println("Screen: " + cls.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first; an invisible or gone view hides its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof Spinner)
            System.out.println("  Spinner: " + ((Spinner) view).getSelectedItem());
        // A Spinner is a ViewGroup, but its selection was already printed, so its children are not
        // walked.
        if (view instanceof ViewGroup && !(view instanceof Spinner))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
