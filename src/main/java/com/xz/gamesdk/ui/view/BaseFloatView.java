package com.xz.gamesdk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

// SKELETON: to be written
public abstract class BaseFloatView {

    private final Context mContext;

    protected BaseFloatView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void show() {
    }

    public void dismiss() {
    }

    public void openMenu() {
    }

    protected abstract View getLeftView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

    protected abstract View getRightView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

    protected abstract View getLogoView(LayoutInflater inflater);

    protected abstract void dragLogoViewOffset(View logoView, boolean toRight, boolean overlap, float offsetRatio);

    protected abstract void resetLogoViewSize(int hintSize, View logoView);

    protected abstract void shrinkLeftLogoView(View logoView);

    protected abstract void shrinkRightLogoView(View logoView);

    protected abstract void leftViewOpened(View leftView);

    protected abstract void rightViewOpened(View rightView);

    protected abstract void leftOrRightViewClosed(View logoView);

    protected abstract void onDestroyed();
}
