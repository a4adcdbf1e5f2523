/*
 * Holds the logo and any open menu side by side in one LinearLayout attached to the Activity's
 * decor view; its position is set only through FrameLayout gravity and margins. A single touch
 * listener on the logo, also handed to subclasses for their menu views, uses the touch slop to
 * tell a drag from a tap. A drag moves the layout and reports the logo's distance from the nearer
 * edge, and a tap toggles the menu. A main-thread Handler runs the shrink task after an idle
 * delay; touches and opening the menu cancel it, and closing the menu or ending a drag posts it
 * again. Subclasses build the views and react to each change through the abstract hooks.
 */
package com.xz.gamesdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xz.gamesdk.util.ScreenUtils;

/**
 * A draggable logo laid over the Activity as a child of its decor view. The logo snaps to the
 * nearer side edge when let go and shrinks half off-screen after a few idle seconds; a tap opens
 * the menu beside it.
 */
public abstract class BaseFloatView {

    /**
     * Idle time in milliseconds before the shrink task runs.
     */
    private static final long SHRINK_DELAY = 3000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayout mRoot;
    private FrameLayout.LayoutParams mLp;
    private View mLogoView;
    private View mLeftView;
    private View mRightView;
    private View mMenuView;
    /**
     * The side the logo last snapped to. It starts false, so the first shrink and first menu use
     * the left side. It decides where the menu opens and which way the logo shrinks.
     */
    private boolean mAtRight;

    private final Runnable mShrinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAtRight) {
                shrinkRightLogoView(mLogoView);
            } else {
                shrinkLeftLogoView(mLogoView);
            }
        }
    };

    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The parent is the decor view; it is non-null only while the layout is attached.
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeCallbacks(mShrinkRunnable);
                    // The logo is brought back to full size on every touch; its current width is
                    // passed as the size hint.
                    resetLogoViewSize(mLogoView.getWidth(), mLogoView);
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // the logo's own left: it stays put when an open menu beside it closes
                    startX = mRoot.getLeft() + mLogoView.getLeft();
                    startY = mRoot.getTop();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                    // Movement inside the slop (density-scaled) keeps the gesture a possible tap,
                    // so small finger jitter does not start a drag.
                    if (!dragging && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        break;
                    }
                    if (!dragging) {
                        dragging = true;
                        // The first real move closes any open menu, so only the logo is dragged.
                        closeMenu();
                    }
                    int x = startX + (int) dx;
                    int halfWidth = parent.getWidth() / 2;
                    // Example: parent width 1080, halfWidth 540, logo width 120, x 500. The centre
                    // is 560 > 540, so toRight is true, edgeDistance = 1080 - 500 - 120 = 460, and
                    // the ratio is 460 / 540 ≈ 0.85. A negative edgeDistance means the logo is
                    // past the edge: overlap is then true and the ratio is 0. The halfWidth check
                    // avoids dividing by zero before the parent has been laid out.
                    boolean toRight = x + mLogoView.getWidth() / 2 > halfWidth;
                    int edgeDistance = toRight ? parent.getWidth() - x - mLogoView.getWidth() : x;
                    dragLogoViewOffset(mLogoView, toRight, edgeDistance < 0,
                            halfWidth == 0 ? 0 : Math.max(0, edgeDistance) / (float) halfWidth);
                    // y is clamped to the range 0 to (parent height minus logo height) so the logo
                    // stays on screen vertically. x is not clamped, so the logo can be dragged
                    // partly past either side.
                    int y = Math.min(startY + (int) dy, parent.getHeight() - mLogoView.getHeight());
                    // While dragging, the gravity is always left and leftMargin holds the raw x,
                    // which the snap below relies on.
                    moveTo(Gravity.LEFT, x, Math.max(0, y));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // The side is decided from the centre at the last drag position. For
                        // example, leftMargin 700 plus a half width of 60 is 760, which is more
                        // than 540, so the logo goes right.
                        mAtRight = mLp.leftMargin + mLogoView.getWidth() / 2 > parent.getWidth() / 2;
                        // Snapping sets a zero margin with right or left gravity, so the logo sits
                        // flush against that edge and keeps its height.
                        moveTo(mAtRight ? Gravity.RIGHT : Gravity.LEFT, 0, mLp.topMargin);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        openMenu();
                        break;
                    }
                    // The shrink task is posted only when no menu is open. After a drag the menu
                    // is always closed, so the shrink is always posted then.
                    if (mMenuView == null) {
                        postShrink();
                    }
                    break;
            }
            // Every event is consumed so the logo receives the whole gesture, MOVE and UP
            // included.
            return true;
        }
    };

    protected BaseFloatView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void show() {
        // Already attached: returning here stops addView from being called for a view that already
        // has a parent.
        if (mRoot != null && mRoot.getParent() != null) {
            return;
        }
        // The views and layout params are built once and reused after a dismiss, so the last
        // position is kept. The first show places the logo 100dp from the top on the left.
        if (mRoot == null) {
            mRoot = new LinearLayout(mContext);
            mLogoView = getLogoView(LayoutInflater.from(mContext));
            mLogoView.setOnTouchListener(mTouchListener);
            mRoot.addView(mLogoView);
            mLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            mLp.topMargin = ScreenUtils.dp2px(100);
        }
        // The context must be an Activity, since its window's decor view is the parent.
        ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        decorView.addView(mRoot, mLp);
        postShrink();
    }

    public void dismiss() {
        if (mRoot == null || mRoot.getParent() == null) {
            return;
        }
        mHandler.removeCallbacks(mShrinkRunnable);
        closeMenu();
        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        // onDestroyed runs on every dismiss, but the views are kept for the next show.
        onDestroyed();
    }

    /**
     * Opens the menu on the screen side of the logo, or closes it when open.
     */
    public void openMenu() {
        if (mRoot == null || mRoot.getParent() == null) {
            return;
        }
        // A second call while a menu is open closes it and posts the shrink again, which makes
        // this method a toggle.
        if (mMenuView != null) {
            closeMenu();
            postShrink();
            return;
        }
        mHandler.removeCallbacks(mShrinkRunnable);
        resetLogoViewSize(mLogoView.getWidth(), mLogoView);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mAtRight) {
            if (mLeftView == null) {
                mLeftView = getLeftView(inflater, mTouchListener);
            }
            mMenuView = mLeftView;
            // On the right edge the menu is inserted at index 0, before the logo, so it opens
            // toward the screen centre while the logo stays at the edge. On the left it is
            // appended after the logo. Each side's menu view is built once and reused.
            mRoot.addView(mMenuView, 0);
            leftViewOpened(mMenuView);
        } else {
            if (mRightView == null) {
                mRightView = getRightView(inflater, mTouchListener);
            }
            mMenuView = mRightView;
            mRoot.addView(mMenuView);
            rightViewOpened(mMenuView);
        }
    }

    private void closeMenu() {
        if (mMenuView != null) {
            mRoot.removeView(mMenuView);
            mMenuView = null;
            // The closed hook receives the logo view, not the menu that was removed.
            leftOrRightViewClosed(mLogoView);
        }
    }

    private void postShrink() {
        mHandler.removeCallbacks(mShrinkRunnable);
        // Removing the pending task first keeps at most one shrink waiting, so the delay always
        // counts from the last call.
        mHandler.postDelayed(mShrinkRunnable, SHRINK_DELAY);
    }

    private void moveTo(int horizontalGravity, int x, int y) {
        mLp.gravity = Gravity.TOP | horizontalGravity;
        mLp.leftMargin = x;
        mLp.topMargin = y;
        // Setting the params again makes the layout move to the new position.
        mRoot.setLayoutParams(mLp);
    }

    protected abstract View getLeftView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

    protected abstract View getRightView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

    protected abstract View getLogoView(LayoutInflater inflater);

    /**
     * overlap is true when the logo is dragged past the nearer screen edge. offsetRatio is the
     * distance from that edge divided by half the parent width: 0 at or past the edge, just under
     * 1 near the centre.
     */
    protected abstract void dragLogoViewOffset(View logoView, boolean toRight, boolean overlap, float offsetRatio);

    protected abstract void resetLogoViewSize(int hintSize, View logoView);

    protected abstract void shrinkLeftLogoView(View logoView);

    protected abstract void shrinkRightLogoView(View logoView);

    protected abstract void leftViewOpened(View leftView);

    protected abstract void rightViewOpened(View rightView);

    protected abstract void leftOrRightViewClosed(View logoView);

    protected abstract void onDestroyed();
}
