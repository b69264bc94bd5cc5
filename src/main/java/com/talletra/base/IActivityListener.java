package com.talletra.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle events that LZSDK relays from the game activity to the registered callback.
 */
public interface IActivityListener {
    void onStart();

    void onPause();

    void onResume();

    void onRestart();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
