/*
 * Opens the settings screen under Robolectric and checks its labels, Pro notices, tinted link
 * titles, interstitial ad, language switch and link intents. It also checks that a changed setting
 * reaches a running wallpaper engine. Preferences come from the same file the wallpaper service
 * uses, so a click on the screen can be checked both in storage and, through WallpaperHost, in the
 * scene log.
 */
package com.cyterex.flyislandfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Same file name as the service, so these are the values the engine reads.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

    private static String title(SettingsActivity activity, String key) {
        return activity.findPreference(key).getTitle().toString();
    }

    @Test
    public void opensInEnglishWithProNoticesTintedLinksAndAd() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Enable wind", title(activity, "wind"));
        assertEquals("Enable wind scene", activity.findPreference("wind").getSummary());
        for (String key : new String[] {"camera", "bg", "time", "color", "movecam", "autotime",
                "accelerometer", "waterfall", "leaves", "firefly"}) {
            // Each of these ten items is expected to show the Pro notice as its summary instead of
            // a setting.
            assertEquals(key, "Only in Pro version", activity.findPreference(key).getSummary());
        }
        for (String key : new String[] {"getlink", "ratelink", "otherlink", "visitlink"}) {
            // Link titles are Spanned, with a colour span in the activity's linkColor that runs
            // through the last character. The cast and tint[0] fail if a title is plain text.
            Spanned link = (Spanned) activity.findPreference(key).getTitle();
            ForegroundColorSpan[] tint = link.getSpans(0, link.length(), ForegroundColorSpan.class);
            assertEquals(activity.linkColor, tint[0].getForegroundColor());
            assertEquals(link.length(), link.getSpanEnd(tint[0]));
        }
        // loadAd posts its callback to the main looper, and idling runs it. Log entry 0 is the
        // request, so entry 1 is expected to be the show once the load completes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("interstitial YOUR_ADMOB_AD_UNIT_ID shown",
                ShadowLog.getLogsForTag(InterstitialAd.TAG).get(1).msg);
    }

    @Test
    public void choosingRussianRelabelsAtOnceAndAtNextOpenAndEnglishTurnsBack() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ListPreference language = (ListPreference) activity.findPreference("language");
        // Setting the value must relabel the open screen at once, including the language list's
        // own entries. The stored choice must also carry over to a newly opened screen.
        language.setValue("russian");
        assertEquals("Включить ветер", title(activity, "wind"));
        assertEquals("Русский", language.getEntries()[1]);
        assertEquals("Включить ветер", title(Robolectric.setupActivity(SettingsActivity.class), "wind"));

        // Switching back must relabel the same open screen in English.
        language.setValue("english");
        assertEquals("Enable wind", title(activity, "wind"));
    }

    @Test
    public void choiceOnScreenIsStoredAndReachesRunningWallpaper() throws Exception {
        // Attached first, so that a running engine is there to receive the change made on the
        // screen.
        WallpaperHost.attach(Robolectric.buildService(LiveWallpaperService.class).create().get(), false);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The click flips the stored wind value from its default of true to false.
        activity.findPreference("wind").performClick(activity.getPreferenceScreen());
        assertFalse(prefs.getBoolean("wind", true));
        assertTrue(WallpaperHost.scene().contains("MAIN.SetWindVisible(false)"));
    }

    @Test
    public void eachLinkViewsItsOwnAddress() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        String[][] links = {
                {"getlink", "https://play.google.com/store/apps/details?id=com.cyterex.flyislandpro"},
                {"ratelink", "https://play.google.com/store/apps/details?id=com.cyterex.flyislandfree"},
                {"otherlink", "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"},
                {"visitlink", "http://www.studio.example"}};
        for (String[] link : links) {
            Preference item = activity.findPreference(link[0]);
            item.performClick(activity.getPreferenceScreen());
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(link[1]), intent.getData());
        }
    }
}
