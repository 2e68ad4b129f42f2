package com.bravalia.truckhello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.util.UserDefaults;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchAndLoginTest extends AppTestBase {

    @Test
    public void firstLaunchSavesLanguageAndGoesToLogin() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        Spinner spinner = language.findViewById(R.id.spinnerLanguage);
        assertEquals("English", spinner.getSelectedItem());
        spinner.setSelection(1);
        click(language.getWindow().getDecorView(), R.id.btnSetLanguage);
        assertEquals("hi", new UserDefaults(app()).getLangauge());
        // The language changed: the screen restarts itself, and the later launch goes straight to Login.
        open(language, LanguageActivity.class);
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void customerLogsInToMainScreen() {
        MainActivity main = login("9000000001", "cust123");
        assertNotNull(main.findViewById(R.id.main_container));
        assertTrue(new UserDefaults(app()).getLoginInfo().userType.equals("customer"));
    }
}
