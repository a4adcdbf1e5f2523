/*
 * Base for the SDK's popups. The constructors store the context, the direction and an optional
 * width, apply common window settings, and then call the subclass hooks initView, initListener and
 * initData in that order. Clicks on any view registered through setOnClick all go to processClick.
 */
package com.xz.gamesdk.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xz.gamesdk.util.ResourceUtil;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context mContext;
    protected View mContentView;
    protected int mDirection;
    protected int width;

    public BasePopupWindow(Context context, int direction) {
        super(context);
        mDirection = direction;
        mContext = context;
        init();
    }

    public BasePopupWindow(Context context, int direction, int width) {
        super(context);
        mDirection = direction;
        mContext = context;
        // Set before init so that setWidth can use it; the two-argument constructor leaves it at
        // 0, which means wrap-content.
        this.width = width;
        init();
    }

    private void init() {
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setWidth(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void setContentView(String layoutName) {
        mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutName), null);
        super.setContentView(mContentView);
    }

    /**
     * Looks the id up by resource name inside mContentView, which only setContentView(String)
     * assigns, so this works only after that overload has been called.
     */
    public View getView(String idName) {
        return mContentView.findViewById(getViewId(idName));
    }

    public int getViewId(String idName) {
        return ResourceUtil.getId(mContext, idName);
    }

    public <E extends View> void setOnClick(E view) {
        view.setOnClickListener(this);
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();


    protected abstract void processClick(View v);
}
