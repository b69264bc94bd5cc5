/*
 * Subclasses get a fragment-capable activity. The title feature is requested before
 * super.onCreate, since the window needs features requested before content.
 */
package com.tt.hwsdk.view;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's fragment screens: a FragmentActivity without a title bar.
 */
public class BaseChituActvity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
