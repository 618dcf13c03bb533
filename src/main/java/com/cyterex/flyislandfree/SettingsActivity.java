/*
 * Hosts the wallpaper's settings screen: it binds the preference XML to the wallpaper's named
 * shared-preferences file, looks up each preference, and rewrites their visible titles, summaries
 * and list entries in Russian or English. The language is applied once in onCreate and again
 * whenever the "language" key changes, through the listener that onCreate registers and onDestroy
 * removes. Four link preferences open web pages on click. An interstitial ad is loaded at start-up
 * and shown as soon as it finishes loading.
 */
package com.cyterex.flyislandfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Serves both as the settings screen and as its own listener for preference changes, so it can
 * relabel itself while it is open.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each preference field stays null until initPrefs runs, and both language methods dereference
     * every one of them.
     */
    Preference accelerometer;
    ListPreference language;
    ListPreference camera;
    ListPreference bg;
    ListPreference time;
    ListPreference color;
    Preference movecam;
    Preference autotime;
    Preference wind;
    Preference windmill;
    Preference waterfall;
    Preference leaves;
    Preference firefly;
    Preference doubletap;
    Preference simulation;
    Preference getlink;
    Preference ratelink;
    Preference otherlink;
    Preference visitlink;
    SharedPreferences mPrefs;

    /**
     * Reacts only to the "language" key. A missing value reads as "english", and any value other
     * than "russian" selects English, so an unknown value such as "german" falls back to English.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("language")) {
            if (sharedPreferences.getString(key, "english").equals("russian")) {
                setLanguageToRussian();
            } else {
                setLanguageToEnglish();
            }
        }
    }

    String admob_id = "YOUR_ADMOB_AD_UNIT_ID";

    private InterstitialAd interstitial;
    /**
     * Used only for the coin flip in showInterstitial.
     */
    Random random = new Random();
    /**
     * Tint applied to the four link titles by both language methods, so they differ from the
     * ordinary settings rows.
     */
    int linkColor = Color.rgb(73, 182, 213);

    /**
     * Creates the ad, attaches a listener and starts the first load. The listener shows the ad
     * from onAdLoaded, so every successful load, including later ones started by showInterstitial,
     * puts an interstitial on screen.
     */
    void InitInterstitialAds() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(admob_id);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Show the interstitial as soon as it is loaded.
                interstitial.show();
                super.onAdLoaded();
            }
        });
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    /**
     * Needs InitInterstitialAds to have run first, since it reuses that interstitial and its
     * listener. Half of the calls on average start a new load, and display follows through
     * onAdLoaded; the other half do nothing.
     */
    void showInterstitial() {
        // Posts the load request to the UI thread, so callers on other threads can use this
        // method.
        SettingsActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (random.nextBoolean()) {
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    /**
     * Summary shared by every Russian-labelled feature that this build shows but does not offer;
     * demo_summary_eng plays the same role in English.
     */
    String demo_summary_rus = "Доступно в полной версии";
    String demo_summary_eng = "Only in Pro version";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must come before addPreferencesFromResource so the inflated preferences read and write
        // the same named file that mPrefs and the wallpaper service use, not the default
        // preferences file.
        getPreferenceManager().setSharedPreferencesName(LiveWallpaperService.SHARED_PREFS_NAME);
        mPrefs = getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, MODE_PRIVATE);
        addPreferencesFromResource(R.xml.wallpaper_settings);
        // Set up a listener whenever a key changes
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        if (mPrefs != null) {
            // initPrefs has to run before either language method, because they write to the fields
            // it fills.
            initPrefs();
            if (mPrefs.getString("language", "english").equals("russian")) {
                setLanguageToRussian();
            } else {
                setLanguageToEnglish();
            }
        }
        // Ads start loading only after the screen is built, and the ad shows whenever loading
        // completes.
        InitInterstitialAds();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The keys must match those in wallpaper_settings. The five casts assume those keys are list
     * preferences, and the key "doubleTap" differs in case from the others.
     */
    private void initPrefs() {
        language = (ListPreference) findPreference("language");
        camera = (ListPreference) findPreference("camera");
        bg = (ListPreference) findPreference("bg");
        time = (ListPreference) findPreference("time");
        color = (ListPreference) findPreference("color");
        movecam = findPreference("movecam");
        autotime = findPreference("autotime");
        accelerometer = findPreference("accelerometer");
        wind = findPreference("wind");
        windmill = findPreference("windmill");
        waterfall = findPreference("waterfall");
        leaves = findPreference("leaves");
        firefly = findPreference("firefly");
        doubletap = findPreference("doubleTap");
        simulation = findPreference("simulation");
        getlink = findPreference("getlink");
        ratelink = findPreference("ratelink");
        otherlink = findPreference("otherlink");
        visitlink = findPreference("visitlink");

        // Each of the four link listeners returns true, marking the click as handled, and opens
        // its URI with an ACTION_VIEW intent, leaving the choice of app to the system.
        getlink.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.cyterex.flyislandpro");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                }
        );

        ratelink.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.cyterex.flyislandfree");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                }
        );

        otherlink.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                }
        );

        visitlink.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        Uri uri = Uri.parse("http://www.studio.example");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                }
        );
    }

    /**
     * Replaces only the labels that are shown. The stored entry values come from the XML, so each
     * entries array must keep the order of its values; for language, index 0 is English and index
     * 1 is Russian.
     */
    private void setLanguageToRussian() {
        language.setTitle("Язык интерфейса");
        // The dialog title copies the title just set, so the list dialog's heading follows the
        // current language.
        language.setDialogTitle(language.getTitle());
        language.setSummary("Выберите язык интерфейса");

        CharSequence[] lentries = {"Английский", "Русский"};
        language.setEntries(lentries);


        camera.setTitle("Камера");
        camera.setDialogTitle(camera.getTitle());
        CharSequence[] centries = {"Камера 1", "Камера 2", "Камера 3", "Камера 4", "Камера 5"};
        camera.setEntries(centries);
        // The five list preferences in this method all get the shared restricted summary, while
        // language keeps its own explanatory summary.
        camera.setSummary(demo_summary_rus);

        bg.setTitle("Задний фон");
        bg.setDialogTitle(bg.getTitle());
        bg.setSummary(demo_summary_rus);
        CharSequence[] bentries = {"Задний фон 1", "Задний фон 2", "Задний фон 3", "Задний фон 4", "Задний фон 5"};
        bg.setEntries(bentries);

        time.setTitle("Время суток");
        time.setDialogTitle(time.getTitle());
        time.setSummary(demo_summary_rus);
        CharSequence[] tentries = {"День", "Ночь"};
        time.setEntries(tentries);

        color.setTitle("Цвет флористики");
        color.setDialogTitle(color.getTitle());
        color.setSummary(demo_summary_rus);
        CharSequence[] colorentries = {"Вердепомовый", "Янтарный"};
        color.setEntries(colorentries);

        movecam.setTitle("Автом. движение камеры");
        movecam.setSummary(demo_summary_rus);

        autotime.setTitle("Автом. смена времени суток");
        autotime.setSummary(demo_summary_rus);

        accelerometer.setTitle("Акселерометр");
        accelerometer.setSummary(demo_summary_rus);

        // wind, windmill, doubletap and simulation get real descriptions, unlike the other switch
        // rows, which show the restricted summary.
        wind.setTitle("Включить ветер");
        wind.setSummary("Включите ветер в сцене");

        windmill.setTitle("Включить вращение мельницы");
        windmill.setSummary("Включите вращение винта мельницы");

        waterfall.setTitle("Показать водопад");
        waterfall.setSummary(demo_summary_rus);

        leaves.setTitle("Показать падение листвы");
        leaves.setSummary(demo_summary_rus);

        firefly.setTitle("Показать светлячков");
        firefly.setSummary(demo_summary_rus);

        doubletap.setTitle("Двойной тап по экрану");
        doubletap.setSummary("Вызов меню по двойному тапу");

        simulation.setTitle("Симуляция прокрутки");
        simulation.setSummary("Для аппаратов, где не работает прокрутка по умолчанию");

        Spannable text = new SpannableString("Пож. оцените приложение");
        // The span covers the title from 0 to its full length, so every link title is tinted with
        // linkColor. The English method does the same.
        text.setSpan(new ForegroundColorSpan(linkColor), 0, text.length(), 0);
        ratelink.setTitle(text);

        Spannable text1 = new SpannableString("Посмотр. другие прилож.");
        text1.setSpan(new ForegroundColorSpan(linkColor), 0, text1.length(), 0);
        otherlink.setTitle(text1);

        Spannable text2 = new SpannableString("Посетить сайт разработчика");
        text2.setSpan(new ForegroundColorSpan(linkColor), 0, text2.length(), 0);
        visitlink.setTitle(text2);

        Spannable text3 = new SpannableString("Купить Pro версию");
        text3.setSpan(new ForegroundColorSpan(linkColor), 0, text3.length(), 0);
        getlink.setTitle(text3);

    }

    /**
     * Mirrors setLanguageToRussian row for row, so any preference added to one method needs the
     * same line in the other, or a language switch will leave it in the old language.
     */
    private void setLanguageToEnglish() {
        language.setTitle("Select language");
        language.setDialogTitle(language.getTitle());
        language.setSummary("Select the language of interface");

        // Same order as the Russian array: index 0 labels English and index 1 labels Russian.
        CharSequence[] lentries = {"English", "Russian"};
        language.setEntries(lentries);


        camera.setTitle("Camera");
        camera.setDialogTitle(camera.getTitle());
        CharSequence[] centries = {"Camera 1", "Camera 2", "Camera 3", "Camera 4", "Camera 5"};
        camera.setEntries(centries);
        // Matches the Russian method: camera, bg, time and color show the restricted summary.
        camera.setSummary(demo_summary_eng);

        bg.setTitle("Background");
        bg.setDialogTitle(bg.getTitle());
        bg.setSummary(demo_summary_eng);
        CharSequence[] bentries = {"Background 1", "Background 2", "Background 3", "Background 4", "Background 5"};
        bg.setEntries(bentries);

        time.setTitle("Time of day");
        time.setDialogTitle(time.getTitle());
        time.setSummary(demo_summary_eng);
        CharSequence[] tentries = {"Day", "Night"};
        time.setEntries(tentries);

        color.setTitle("Color florist");
        color.setDialogTitle(color.getTitle());
        color.setSummary(demo_summary_eng);
        CharSequence[] colorentries = {"Verdepomovy", "Amber"};
        color.setEntries(colorentries);

        movecam.setTitle("Automatic camera movement");
        movecam.setSummary(demo_summary_eng);

        autotime.setTitle("Automatic change of time of day");
        autotime.setSummary(demo_summary_eng);

        accelerometer.setTitle("Accelerometer");
        accelerometer.setSummary(demo_summary_eng);

        // As in the Russian method, only wind, windmill, doubletap and simulation get their own
        // descriptions.
        wind.setTitle("Enable wind");
        wind.setSummary("Enable wind scene");

        windmill.setTitle("Enable rotation of the mill");
        windmill.setSummary("Enable rotation of the screw mill");

        waterfall.setTitle("Show waterfall");
        waterfall.setSummary(demo_summary_eng);

        leaves.setTitle("Show falling leaves");
        leaves.setSummary(demo_summary_eng);

        firefly.setTitle("Show fireflies");
        firefly.setSummary(demo_summary_eng);

        doubletap.setTitle("Double-tap the screen");
        doubletap.setSummary("Calling up the menu by double-tap");

        simulation.setTitle("Simulating scroll");
        simulation.setSummary("For devices that do not work scrolling default");

        // Each link title is rebuilt as a fresh span over its whole length, as in the Russian
        // method.
        Spannable text = new SpannableString("Please rate this application");
        text.setSpan(new ForegroundColorSpan(linkColor), 0, text.length(), 0);
        ratelink.setTitle(text);

        Spannable text1 = new SpannableString("View other applications");
        text1.setSpan(new ForegroundColorSpan(linkColor), 0, text1.length(), 0);
        otherlink.setTitle(text1);

        Spannable text2 = new SpannableString("Visit developer’s website");
        text2.setSpan(new ForegroundColorSpan(linkColor), 0, text2.length(), 0);
        visitlink.setTitle(text2);

        Spannable text3 = new SpannableString("Buy the PRO version");
        text3.setSpan(new ForegroundColorSpan(linkColor), 0, text3.length(), 0);
        getlink.setTitle(text3);

    }

    /**
     * Undoes the registration made in onCreate; otherwise the preferences file would keep calling
     * back into a destroyed activity whose preferences no longer exist.
     */
    @Override
    protected void onDestroy() {
        // Unregister the listener whenever a key changes
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
