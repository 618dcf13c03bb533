package com.cyterex.flyislandfree;

import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the system would: the wallpaper service with one engine attached, made visible
 * and given one page offset, then the settings screen. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        WallpaperService.Engine engine = WallpaperHost.attach(service, false);
        engine.onVisibilityChanged(true);
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference item = screen.getPreference(i);
            System.out.println(item.getKey() + ": " + item.getTitle() + " | " + item.getSummary());
        }
    }
}
