package com.ixvotec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * The game's one Activity: it creates the SDK layer's classes, hands in what the game hands in and
 * forwards its lifecycle to them.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }
}
