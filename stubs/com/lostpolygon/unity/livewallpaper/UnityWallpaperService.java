// Stand-in for the bridge between the Unity engine and Android's WallpaperService, which is not
// rebuilt here. Its engine only turns touch events on, so touches reach onTouchEvent.
package com.lostpolygon.unity.livewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class UnityWallpaperService extends WallpaperService {

    public class UnityWallpaperEngine extends Engine {

        public UnityWallpaperEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }
    }
}
