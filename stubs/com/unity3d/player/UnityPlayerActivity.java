package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which would host the game's view: a plain activity.
 */
public class UnityPlayerActivity extends Activity {
}
