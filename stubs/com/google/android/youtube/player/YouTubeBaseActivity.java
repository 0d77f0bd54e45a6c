package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API (a renderer, not served): the activity that a
 * YouTubePlayerView lives in.
 */
public class YouTubeBaseActivity extends Activity {
}
