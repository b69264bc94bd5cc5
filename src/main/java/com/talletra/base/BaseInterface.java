package com.talletra.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Lifecycle hooks of a plugin interface. They do nothing here; subclasses override what they need
 * and call super.
 */
public abstract class BaseInterface {

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
