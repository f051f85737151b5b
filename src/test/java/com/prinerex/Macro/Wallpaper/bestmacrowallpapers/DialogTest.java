/*
 * Robolectric tests that press set on the launched SetWallpaper, open the dia_congo activity it
 * starts, and check what that dialog shows and starts. Each test seeds counters in app.prefs, such
 * as ratingCount, countForceShown, adshowncount2 or cOtherAppControl, and then reopens the dialog.
 * Later steps in a test therefore see the counters left by earlier clicks. The last test checks
 * AppListActivity on its own.
 */
package com.prinerex.Macro.Wallpaper.bestmacrowallpapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prinerex.Macro.Wallpaper.bestmacrowallpapers.SetWallpaperTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * Prefix of a store details link; the package id is appended to it.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=";

    /** Presses set in the launched app and opens the dialog that it starts. */
    static dia_congo setAndOpenDialog(SetWallpaper app) {
        // Set also raises setCount and TotalsetCount (see SetWallpaperTest), so every dialog
        // opened this way counts as one more set.
        app.findViewById(R.id.setmacro).performClick();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        // Robolectric only records the started intent, so it is replayed into a real dia_congo
        // taken through create, start and resume.
        return Robolectric.buildActivity(dia_congo.class, dialog).setup().get();
    }

    static int imageOf(dia_congo dialog) {
        // Returns the resource the dialog image was created from, which tells the rating prompt
        // (common_img_5star) from the publisher-apps prompt (common_img_publisher_apps).
        return shadowOf(((ImageView) dialog.findViewById(R.id.rate_5star_img)).getDrawable()).getCreatedFromResId();
    }

    static String nextStarted(android.app.Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Consumes the next recorded intent and reports its URI for links, or its target class for
        // activities, so one helper checks both store pages and AppListActivity.
        return started.getData() != null ? started.getDataString() : started.getComponent().getClassName();
    }

    /**
     * On a fresh install the dialog is the rating prompt, with no shown and the close button
     * hidden; yes opens this app's store page, records one rating and finishes.
     */
    @Test
    public void dialogAsksForARatingAndYesOpensTheStorePage() {
        SetWallpaper app = launch();
        dia_congo dialog = setAndOpenDialog(app);

        assertEquals("Your wallpaper is set successfully.",
                ((TextView) dialog.findViewById(R.id.rate_5star_dialog_body)).getText().toString());
        assertEquals(R.drawable.common_img_5star, imageOf(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dia_no).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonCloseSmall).getVisibility());
        dialog.findViewById(R.id.btn_dia_yes).performClick();

        assertEquals(STORE + app.getPackageName(), nextStarted(dialog));
        assertEquals(1, app.prefs.getLong("ratingCount", 0));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void forcedPromptHidesNoCentresYesAndCloses() {
        SetWallpaper app = launch();
        SharedPreferences prefs = app.prefs;
        // With TotalsetCount 10 and saveCount 1 the prompt is forced: no is hidden, yes is
        // centred, and the showing is counted in countForceShown.
        prefs.edit().putLong("TotalsetCount", 10).putLong("saveCount", 1).apply();
        dia_congo dialog = setAndOpenDialog(app);

        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dia_no).getVisibility());
        // getRules holds one slot per verb, and 0 means the rule is off, so yes has lost its right
        // alignment in favour of centring.
        int[] rules = ((RelativeLayout.LayoutParams) dialog.findViewById(R.id.btn_dia_yes).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs.getLong("countForceShown", 0));
        dialog.findViewById(R.id.buttonCloseSmall).performClick();
        assertTrue(dialog.isFinishing());

        // without ads and heavy use, "RATE" forces it once more than cApplyForceAfter sets were made
        app = launch();
        prefs.edit().putLong("TotalsetCount", 0).putLong("cMaxInADAllowed", 0).putLong("setCount", 2).apply();
        assertEquals(View.GONE, setAndOpenDialog(app).findViewById(R.id.btn_dia_no).getVisibility());
        // With countForceShown at 3, the next forced prompt shows the publisher-apps image instead
        // of the rating one.
        prefs.edit().putLong("countForceShown", 3).apply();
        assertEquals(R.drawable.common_img_publisher_apps, imageOf(setAndOpenDialog(app)));

        // "yes" on the third forced prompt still opens the rating page that it shows
        prefs.edit().putLong("countForceShown", 2).apply();
        dia_congo dialog3 = setAndOpenDialog(app);
        dialog3.findViewById(R.id.btn_dia_yes).performClick();
        assertEquals(STORE + app.getPackageName(), nextStarted(dialog3));
    }

    @Test
    public void afterRatingYesOpensThePublisherPageOrTheAppList() {
        SetWallpaper app = launch();
        // After a rating the dialog promotes the publisher's apps: the first yes opens the in-app
        // list, the next opens the publisher's store page, and cOtherAppControl set to publisher
        // also gives the store page.
        app.prefs.edit().putLong("ratingCount", 1).apply();
        dia_congo dialog = setAndOpenDialog(app);
        assertEquals(R.drawable.common_img_publisher_apps, imageOf(dialog));
        dialog.findViewById(R.id.btn_dia_yes).performClick();
        assertEquals(AppListActivity.class.getName(), nextStarted(dialog));

        dialog = setAndOpenDialog(app);
        dialog.findViewById(R.id.btn_dia_yes).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Prinerex", nextStarted(dialog));

        app.prefs.edit().putString("cOtherAppControl", "publisher").apply();
        dialog = setAndOpenDialog(app);
        dialog.findViewById(R.id.btn_dia_yes).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Prinerex", nextStarted(dialog));
        assertTrue(dialog.isFinishing());
    }

    /**
     * No shows the second ad stream. The first press adds one to both the session and total
     * counters. A second press adds nothing under the default cap. Once ratingCount is 1, no shows
     * nothing even with the session counter cleared.
     */
    @Test
    public void noShowsTheSecondAdWithinItsCap() {
        SetWallpaper app = launch();
        SharedPreferences prefs = app.prefs;
        dia_congo dialog = setAndOpenDialog(app);
        dialog.findViewById(R.id.btn_dia_no).performClick();
        assertEquals(1, prefs.getLong("adshowncount2", 0));
        assertEquals(1, prefs.getLong("Totaladshowncount2", 0));
        assertTrue(dialog.isFinishing());

        dialog = setAndOpenDialog(app);
        dialog.findViewById(R.id.btn_dia_no).performClick();
        assertEquals(1, prefs.getLong("adshowncount2", 0));
        assertTrue(dialog.isFinishing());

        prefs.edit().putLong("adshowncount2", 0).putLong("ratingCount", 1).apply();
        setAndOpenDialog(app).findViewById(R.id.btn_dia_no).performClick();
        assertEquals(0, prefs.getLong("adshowncount2", 0));
        assertEquals(1, prefs.getLong("Totaladshowncount2", 0));
    }

    @Test
    public void choosingAnotherAppOpensItsStorePage() {
        // Built with no intent; the app's resources list two apps, and the package at index 1 is
        // com.example.insectwallpapers.
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertEquals(2, list.getListView().getCount());
        shadowOf(list.getListView()).performItemClick(1);
        assertEquals(STORE + "com.example.insectwallpapers", nextStarted(list));
    }
}
