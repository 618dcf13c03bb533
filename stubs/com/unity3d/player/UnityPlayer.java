// Stand-in for the Unity engine's player, which is not rebuilt here: there is no scene. Each call
// the app makes is written to the log under the tag "UnityPlayer", so a run shows what the scene
// would receive, e.g. "MAIN.SetWindVisible(false)".
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

public class UnityPlayer {

    public static final String TAG = "UnityPlayer";

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        Log.i(TAG, "created");
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        Log.i(TAG, object + "." + method + "(" + arg + ")");
    }

    public Bundle getSettings() {
        return settings;
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "touch " + MotionEvent.actionToString(event.getActionMasked()));
        return true;
    }
}
