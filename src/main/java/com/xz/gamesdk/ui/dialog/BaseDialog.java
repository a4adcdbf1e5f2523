/*
 * Shared base for the SDK's dialogs. Layouts, ids, styles and drawables are looked up by name
 * through ResourceUtil. Every click on a view passed to setOnClick arrives at the subclass's
 * processClick, which matches it against getViewId of a name.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.util.ResourceUtil;

/**
 * The SDK's dialogs. initView, initListener and initData run when the dialog is created, on its
 * first show(), so fields set in a subclass constructor are there by then.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected ApiCallback callback;
    protected GameParams gameParams;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "DialogStyle"));
        this.context = context;
        // gameParams is read once here, so a dialog keeps the parameters that were current when it
        // was built.
        this.gameParams = SQGameSDK.getInstance().gameParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(context, layoutName));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(String idName) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return (T) findViewById(getViewId(idName));
    }

    public int getViewId(String idName) {
        return ResourceUtil.getId(context, idName);
    }

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);
}
