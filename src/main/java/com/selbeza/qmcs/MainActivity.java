/*
 * Launcher activity that starts the SDK. onCreate reads the JSON config from assets, initialises
 * AppSDK with it and binds itself. When the LETO_Enabled build flag is on, it then prepares
 * LetoSDK from the game ID and version that initialisation put into GameSDK's config. Resume,
 * pause and activity results go to AppSDK after the platform's own handling, touches go to LetoSDK
 * before normal dispatch, and AppSDK decides each back press.
 */
package com.selbeza.qmcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.lanbero.gamesdk.AppSDK;
import com.lanbero.gamesdk.GameSDK;
import com.lanbero.gamesdk.R;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.interf.BackPressedSink;
import com.lanbero.support.leto.LetoConfig;
import com.lanbero.support.leto.LetoSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's launcher: it initialises AppSDK from the shipped config, binds itself and hands its
 * lifecycle, activity results and back presses on to AppSDK.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * The SDK config shipped in assets, read by AppSDK.initialize(Context, String).
     */
    static final String CONFIG_ASSET = "appsdk_config.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppSDK.initialize(getApplicationContext(), readAsset(CONFIG_ASSET));
        } catch (IOException e) {
            Log.e(TAG, "read " + CONFIG_ASSET + " failed", e);
        }
        AppSDK.bindActivity(this);

        // The game fields come from GameSDK.gameConfig(), so this must follow AppSDK.initialize;
        // appID is the package's application ID, not a config value.
        if (BuildConfig.LETO_Enabled) {
            GameSDKConfig gameConfig = GameSDK.getInstance().gameConfig();
            LetoConfig letoConfig = new LetoConfig();
            letoConfig.appID = BuildConfig.APPLICATION_ID;
            letoConfig.gameID = gameConfig.GameID;
            letoConfig.gameName = getString(R.string.app_name);
            letoConfig.gameVersion = gameConfig.GameVersion;
            LetoSDK.prepare(this, letoConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSDK.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.pause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppSDK.onBackPressed(new BackPressedSink() {
            @Override
            public void onCompleted(boolean consume) {
                // true calls Activity's own onBackPressed, which by default finishes the activity;
                // false drops the press, for instance while the loading indicator is shown.
                if (consume) {
                    MainActivity.super.onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (BuildConfig.LETO_Enabled) {
            // Every touch is shown to LetoSDK first, but super is always called, so it cannot keep
            // the event from the views.
            LetoSDK.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1 KB chunks until read returns -1 and decodes only once at the end, so a
            // multi-byte UTF-8 character split across two chunks stays intact.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}
