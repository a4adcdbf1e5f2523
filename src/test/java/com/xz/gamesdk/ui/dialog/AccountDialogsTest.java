/*
 * Drives the account dialogs (change password, bind phone, real-name binding, permission notice)
 * through Robolectric against the fake TestServer. It checks each validation toast in order, then
 * the request each dialog sends. setUp resets the server before the SDK is initialised and calls
 * tapAllow after, then plants a logged-in UserBean with uid "7" and token "tk" that the dialogs
 * read when they build requests. The helpers type into fields by resource name, click and compare
 * the newest toast, and pick recorded requests by their "ct/ac" pair.
 */
package com.xz.gamesdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.sqsdk.DemoActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    private Activity activity;
    private SQGameSDK sdk;

    /**
     * Each test starts from a fresh fake server, and the UserBean is set last so that its token
     * "tk" is the one the request assertions expect.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.setUp();
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        sdk = SQGameSDK.getInstance();
        sdk.init(activity);
        TestServer.tapAllow();
        sdk.userBean = new UserBean();
        sdk.userBean.uid = "7";
        sdk.userBean.sdkToken = "tk";
    }

    private void type(BaseDialog d, String id, String text) {
        ((EditText) d.getView(id)).setText(text);
    }

    private void clickToast(BaseDialog d, String id, String toast) {
        d.getView(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans every recorded request and overwrites found on each match, so the latest request
     * matching a pair such as "safe/modifyPwd" wins; it returns null when nothing matched.
     */
    private TestServer.Req last(String ctAc) {
        TestServer.Req found = null;
        for (TestServer.Req r : TestServer.requests) {
            if (ctAc.equals(r.ct + "/" + r.ac)) found = r;
        }
        return found;
    }

    @Test
    public void changePasswordChecksInputThenSendsSignedRequestAndSavesTheNewPassword() {
        CommonUtils.saveAccountInfo("player01", "oldpass1");
        ChangePasswordDialog d = new ChangePasswordDialog(activity);
        d.show();
        // Validation runs in a fixed order and stops at the first problem: an empty old password,
        // then the new password format ("abc" is too short), then a mismatch between the two new
        // entries. None of these reach the server.
        clickToast(d, "btn_scp_commit", "旧密码不能为空");
        type(d, "et_scp_old_psw", "oldpass1");
        type(d, "et_scp_psw", "abc");
        clickToast(d, "btn_scp_commit", "密码6-20位字母、数字、下划线");
        type(d, "et_scp_psw", "newpass1");
        type(d, "et_scp_psw_again", "newpass2");
        clickToast(d, "btn_scp_commit", "两次输入的密码不一致");
        type(d, "et_scp_psw_again", "newpass1");
        // A failing reply shows the server's message as a toast and leaves the dialog open for
        // another try.
        TestServer.reply("safe/modifyPwd", TestServer.fail("旧密码错误"));
        d.getView("btn_scp_commit").performClick();
        TestServer.waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());

        TestServer.reply("safe/modifyPwd", TestServer.ok("{}"));
        d.getView("btn_scp_commit").performClick();
        TestServer.waitFor(() -> !d.isShowing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // A fresh LoginDialog prefills the stored password, which proves that the successful
        // change replaced "oldpass1" with "newpass1" in the saved account info.
        LoginDialog login = new LoginDialog(activity, null);
        login.show();
        assertEquals("newpass1", ((EditText) login.getView("et_login_password")).getText().toString());
        // The params are copied into a new map so that removing keys below leaves the recorded
        // request untouched. The sign is checked as MD5 of the game key followed by the sorted
        // "k=v&..." string of every parameter except ct, ac and sign.
        Map<String, String> p = new HashMap<>(last("safe/modifyPwd").params);
        assertEquals("oldpass1", p.get("old_password"));
        assertEquals("newpass1", p.get("password"));
        assertEquals("tk", p.get("token"));
        p.remove("ct");
        p.remove("ac");
        String sign = p.remove("sign");
        assertEquals(EncryptUtils.encryptMD5ToString("demo_game_key_1001" + Arrays.sort(p)), sign);
    }

    @Test
    public void bindPhoneSendsCodeThenBindsAndMarksTheUser() {
        CommonUtils.saveAccountInfo("player01", "pw123456");
        BindPhoneDialog d = new BindPhoneDialog(activity);
        d.show();
        // The dialog shows the username stored earlier by saveAccountInfo.
        assertTrue(((TextView) d.getView("tv_sbp_username")).getText().toString().contains("player01"));
        clickToast(d, "tv_sbp_send_code", "手机号不能为空");
        type(d, "et_sbp_phone", "13800000000");
        TestServer.reply("safe/verity", TestServer.ok("{}"));
        d.getView("tv_sbp_send_code").performClick();
        // A successful code request disables the send button, which is what the wait polls for;
        // that request carries type "bind".
        TestServer.waitFor(() -> !d.getView("tv_sbp_send_code").isEnabled());
        assertEquals("bind", TestServer.find("safe/verity").params.get("type"));
        clickToast(d, "btn_sbp_bind", "验证码不能为空");

        type(d, "et_sbp_code", "1234");
        TestServer.reply("safe/bind", TestServer.ok("{}"));
        d.getView("btn_sbp_bind").performClick();
        // Success sets the user's phone flag and closes the dialog, and the entered code travels
        // as "verity".
        TestServer.waitFor(() -> sdk.userBean.phone);
        assertFalse(d.isShowing());
        assertEquals("1234", TestServer.find("safe/bind").params.get("verity"));
    }

    @Test
    public void bindIdRefusesEmptyFieldsThenMarksTheUser() {
        sdk.fcmNewsUrl = "https://fcm.example/rules";
        BindIdDialog d = new BindIdDialog(activity);
        d.show();
        // The rules link opens fcmNewsUrl in an outside activity before any field is checked.
        d.getView("tv_sbi_fcm").performClick();
        assertEquals(sdk.fcmNewsUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        clickToast(d, "btn_sbi_commit", "姓名不能为空");
        type(d, "et_sbi_name", "张三");
        clickToast(d, "btn_sbi_commit", "身份证号不能为空");
        type(d, "et_sbi_id", "110101199001011234");
        TestServer.reply("safe/realAuth", TestServer.ok("{}"));
        d.getView("btn_sbi_commit").performClick();
        TestServer.waitFor(() -> sdk.userBean.auth);
        assertFalse(d.isShowing());
        assertEquals("110101199001011234", TestServer.find("safe/realAuth").params.get("id_no"));
    }

    @Test
    public void permissionDesButtonsCallTheirListenerAndDismiss() {
        // Both callbacks append to one buffer, so "confirm cancel" proves each fired exactly once
        // and in click order; each button also dismisses the dialog.
        StringBuilder calls = new StringBuilder();
        PermissionDesDialog d = new PermissionDesDialog(activity);
        d.setOnClickPermissionDesListener(new PermissionDesDialog.OnClickPermissionDesListener() {
            @Override
            public void onConfirm() {
                calls.append("confirm ");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }
        });
        d.show();
        d.getView("tv_spd_confirm").performClick();
        assertFalse(d.isShowing());
        d.show();
        d.getView("tv_spd_cancel").performClick();
        assertFalse(d.isShowing());
        assertEquals("confirm cancel", calls.toString());
    }
}
