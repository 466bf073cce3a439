/*
 * Activity that hosts a single navigator and forwards new intents, destroy, resume, pause and
 * activity results to it after its own super call; every forward is a no-op until initNavigator
 * stores a navigator.
 */
package com.fo.export.activity;

import android.content.Intent;
import android.view.ViewGroup;

public abstract class BaseNavigatorActivity extends BaseActivity {

    private BaseNavigator navigator;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (navigator != null) {
            navigator.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (navigator != null) {
            navigator.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (navigator != null) {
            navigator.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (navigator != null) {
            navigator.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (navigator != null) {
            navigator.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected final void initNavigator(ViewGroup parent, BaseNavigator navigator) {
        // Only the first call takes effect; later navigators are ignored.
        if (this.navigator == null) {
            this.navigator = navigator;
            // With a null parent the navigator is stored and gets later callbacks, but it is never
            // attached, resumed here or marked front.
            if (parent != null) {
                parent.addView(navigator.getView());
                navigator.onResume();
                navigator.isFront = true;
            }
        }
    }
}
