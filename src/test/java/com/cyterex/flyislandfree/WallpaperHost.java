/*
 * Attaches an engine to a wallpaper service over the same binder interface the system uses, then
 * reads back what the scene was sent. attach binds to the service and asks it to attach with a
 * connection that records the engine. It then runs the main looper so the engine gets created, and
 * returns the Engine object. scene() turns the UnityPlayer log into an ordered list of messages
 * for tests to search.
 */
package com.cyterex.flyislandfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Attaches a wallpaper engine the way the system does, and reads what the scene received. */
final class WallpaperHost {

    /**
     * Holds static helpers only.
     */
    private WallpaperHost() {
    }

    /** What the scene has received, as the UnityPlayer stand-in logs it. */
    static List<String> scene() {
        // Kept in the order logged, so the last entry is the latest message.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static WallpaperService.Engine attach(WallpaperService service, boolean preview) throws RemoteException {
        // A one-element array, so the anonymous connection can hand the engine back.
        final IWallpaperEngine[] attached = new IWallpaperEngine[1];
        IWallpaperConnection connection = new IWallpaperConnection.Stub() {
            @Override
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached[0] = engine;
            }

            // The tests need none of the remaining callbacks, and setWallpaper returns no file.
            @Override
            public void engineShown(IWallpaperEngine engine) {
            }

            @Override
            public ParcelFileDescriptor setWallpaper(String name) {
                return null;
            }

            @Override
            public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
            }

            @Override
            public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
            }
        };
        // Asks for a 1080×1920 system wallpaper on the default display with no padding. The
        // preview flag chooses a preview engine.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
                        1080, 1920, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // The attach call only queues the engine's creation on the main looper. Idling runs it,
        // which calls attachEngine; without this step attached[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        // The binder object holds the Engine in its hidden mEngine field, which is read by
        // reflection.
        return ReflectionHelpers.getField(attached[0], "mEngine");
    }
}
