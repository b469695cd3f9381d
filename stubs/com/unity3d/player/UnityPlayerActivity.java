/*
 * Stand-in for the Unity engine's player activity, which hosts the game: a plain Activity that
 * MainActivity extends.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
