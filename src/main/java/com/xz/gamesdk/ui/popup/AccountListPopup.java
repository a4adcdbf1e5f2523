/*
 * Shows a scrollable drop-down of earlier accounts and lets the user pick one or delete one. The
 * base constructor first runs initView, which builds an empty ScrollView holding a vertical
 * LinearLayout, and then initData, which decodes the stored account list and adds one row per
 * entry to that layout. Picking a row dismisses the popup and hands that entry's JSON object to
 * the registered listener. Deleting a row asks for confirmation and then rewrites the stored list
 * without that entry. The listener is read only at click time, so it may be set after
 * construction.
 */
package com.xz.gamesdk.ui.popup;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountListPopup extends BasePopupWindow {

    private OnClickItemListener onClickItemListener;
    /**
     * Assigned by initView while the superclass constructor runs; it has no initializer, because
     * one would run after that constructor and overwrite the view already built.
     */
    private ScrollView scroll;
    private LinearLayout listLayout;

    public AccountListPopup(Context context, int direction, int width) {
        super(context, direction, width);
    }

    @Override
    protected void initView() {
        // Replaces the wrap-content height that the base init set just before; with 38dp rows,
        // 200dp shows about five entries (200 / 38 ≈ 5.3) before scrolling starts.
        setHeight(ScreenUtils.dp2px(200));
        scroll = new ScrollView(mContext);
        listLayout = new LinearLayout(mContext);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        setContentView(scroll);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The stored value is Base64 of a JSON array of objects, and each object is read for its
        // "username"; a missing or empty value adds no rows, and any decode or parse error ends
        // the loop while keeping the rows already added.
        String accountInfo = SPUtils.getInstance().getString("accountInfo");
        if (!TextUtils.isEmpty(accountInfo)) {
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(accountInfo)));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    View itemView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "popup_sq_item_account_list"), null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(38));
                    itemView.setLayoutParams(lp);
                    TextView usernameTv = itemView.findViewById(ResourceUtil.getId(mContext, "tv_sial_username"));
                    ImageView closeIv = itemView.findViewById(ResourceUtil.getId(mContext, "iv_sial_close"));
                    usernameTv.setText(obj.optString("username"));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            if (onClickItemListener != null) {
                                onClickItemListener.onClickItem(obj);
                            }
                        }
                    });
                    // Index of this entry at build time, copied to a local so the delete handler
                    // can capture it.
                    int position = i;
                    closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                            alertDialog.setTitle("删除历史账号？");
                            alertDialog.setMessage("是否真的要删除当前历史账号？");
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                                // JSONArray.remove exists only from API 19, hence the KitKat
                                // target.
                                @TargetApi(Build.VERSION_CODES.KITKAT)
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The popup closes, then the entry is dropped from the array
                                    // that initData decoded, and the shortened array is stored in
                                    // the same Base64-of-JSON form, so a popup built later from
                                    // storage no longer lists it.
                                    dismiss();
                                    array.remove(position);
                                    SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(array.toString().getBytes()));
                                }
                            });
                            alertDialog.show();
                        }
                    });
                    listLayout.addView(itemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void processClick(View v) {

    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onClickItem(JSONObject object);
    }
}
