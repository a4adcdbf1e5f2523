/*
 * Lazily created singleton that owns a single floating view and shows or hides it.
 */
package com.xz.gamesdk.ui.view;

import android.app.Activity;

public class FloatMenuManager {
    private static FloatMenuManager mFloatMenuManager = null;

    private FloatMenuManager() {

    }

    public static FloatMenuManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (FloatMenuManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new FloatMenuManager();
                }
            }
        }
        return mFloatMenuManager;

    }

    private MyFloatView myFloatView;


    public void showFloatMenu(Activity context, int x, int y) {


    }

    public void showFloatMenu(Activity context) {
        // The view is built once, with the first Activity passed in; later calls reuse it even
        // when given another Activity.
        if (myFloatView == null) {
            myFloatView = new MyFloatView(context);
        }
        myFloatView.show();
    }

    public void hideFloatMenu() {
        // Before any show there is no view, so hiding does nothing.
        if (myFloatView != null) {
            myFloatView.dismiss();
        }
    }
}
