/*
 * Offers customer support and shows the QQ number from SQGameSDK. When kfSwitch is 0 the contact
 * button opens a QQ chat deep link; otherwise it opens a WeChat link. That link is fetched from
 * Api.WORKWEIXIN on the first click and kept in wxUrl for later clicks on the same dialog. A
 * launch that fails falls back to a toast that names the QQ number.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系客服
 */
public class ContactUsDialog extends BaseDialog {

    /**
     * Null until an Api.WORKWEIXIN request succeeds; an empty value also makes the next click ask
     * again.
     */
    private String wxUrl;

    public ContactUsDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_contact_us");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("btn_scu_contact"));
        setOnClick(getView("tv_scu_user_agreement"));
        setOnClick(getView("tv_scu_close"));
    }

    @Override
    protected void initData() {
        TextView qqTv = getView("tv_scu_qq");
        qqTv.setText("客服QQ：" + SQGameSDK.getInstance().kfQq);
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("btn_scu_contact")) {
            // Any kfSwitch other than 0 takes the WeChat path.
            if (SQGameSDK.getInstance().kfSwitch == 0) {
                try {
                    // When no app handles this link, startActivity throws and the toast gives the
                    // player the number to use by hand.
                    Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + SQGameSDK.getInstance().kfQq + "&version=1&src_type=web&web_src=oicqzone.com");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("该设备不支持跳转到QQ，请手动打开，QQ：" + SQGameSDK.getInstance().kfQq);
                }
            } else if (TextUtils.isEmpty(wxUrl)) {
                workWeixinTask();
            } else {
                openWeixin();
            }
        } else if (viewId == getViewId("tv_scu_user_agreement")) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        } else if (viewId == getViewId("tv_scu_close")) {
            dismiss();
        }
    }

    private void openWeixin() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wxUrl)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("该设备不支持跳转到微信，请联系QQ:" + SQGameSDK.getInstance().kfQq);
        }
    }

    private void workWeixinTask() {
        Map<String, String> map = new HashMap<>();
        map.put("package_name", gameParams.channelName);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("game_id", gameParams.gameId);
        map.put("channel_id", gameParams.channelId);
        map.put("time", CommonUtils.getCurrentTime());
        // Unlike the user-bound requests, this one carries no uid or token; the sign still covers
        // every other field.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.WORKWEIXIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // optString gives "" when kf_link is missing, so wxUrl stays empty and the next
                // click fetches again. openWeixin still runs at once, and a link that can't open
                // ends in the toast.
                wxUrl = response.jsonObj.optString("kf_link");
                openWeixin();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // A network failure shows this fixed toast, while a server refusal shows the
                // server's own message.
                ToastUtils.show("网络异常，请稍后重试");
            }
        });
    }
}
