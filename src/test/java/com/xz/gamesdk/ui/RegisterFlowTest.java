/*
 * Covers the register dialogs. openRegister queues a guest account and calls login with nothing
 * saved, which shows RegisterDialog; tests then switch to account or phone registration from
 * there. register() is the shared final check: exactly one user/reg request with the given
 * reg_type and game id 1001, correctly signed, whose success reaches cb. Invalid input is checked
 * to be rejected locally before any request is made.
 */
package com.xz.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.ui.dialog.AccountRegisterDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneDialog;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.PhoneRegisterDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterFlowTest extends FlowBase {

    private RegisterDialog openRegister() {
        TestServer.reply("user/init", TestServer.ok("{\"username\":\"guest_01\",\"password\":\"gpass_01\"}"));
        SQGameSDK.getInstance().login(act, cb);
        return shown(RegisterDialog.class);
    }

    private TestServer.Req register(String regType) throws Exception {
        TestServer.Req r = TestServer.await("user/reg");
        assertEquals(regType, r.params.get("reg_type"));
        assertEquals("1001", r.params.get("game_id"));
        assertSigned(r);
        TestServer.waitFor(() -> result != null);
        assertTrue(result.contains("\"uid\":\"7\""));
        // A count of 1 also shows that earlier rejected clicks sent no user/reg.
        assertEquals(1, TestServer.count("user/reg"));
        return r;
    }

    @Test
    public void guestRegisterSendsThePrefilledAccount() throws Exception {
        RegisterDialog d = openRegister();
        TestServer.Req init = TestServer.await("user/init");
        assertEquals("demo", init.params.get("package_name"));
        assertSigned(init);
        // The guest fill comes from an async reply, so the test waits for it before registering to
        // be sure the prefilled values are sent.
        TestServer.waitFor(() -> "gpass_01".equals(text(d, "et_register_password")));

        // Setting phone to false makes a successful registration open BindPhoneDialog showing the
        // new account.
        TestServer.reply("user/reg", loginData("tok").replace("\"phone\":true", "\"phone\":false"));
        click(d, "btn_register_register");
        TestServer.Req r = register("1");
        assertEquals("guest_01", r.params.get("username"));
        assertEquals("gpass_01", r.params.get("password"));
        // Guest registration uses reg_type 1 and sends no verity.
        assertFalse(r.params.containsKey("verity"));
        assertTrue(accounts().contains("{\"username\":\"guest_01\",\"password\":\"gpass_01\"}"));
        assertFalse(d.isShowing());
        assertEquals("账号：guest_01", text(shown(BindPhoneDialog.class), "tv_sbp_username"));
    }

    @Test
    public void accountRegisterLeadsBackToLoginWithTheSameCallback() throws Exception {
        CommonUtils.saveAccountInfo("back_user1", "back_pass1");
        AccountRegisterDialog d = new AccountRegisterDialog(act, cb);
        d.show();
        // The login link closes this dialog and opens LoginDialog filled with the saved account.
        // That dialog reports to the same cb, so its success lands in result.
        click(d, "tv_nar_login");
        assertFalse(d.isShowing());
        TestServer.reply("user/login", loginData("tok"));
        click(shown(LoginDialog.class), "btn_login_login");
        TestServer.waitFor(() -> result != null);
        assertEquals("back_user1", TestServer.find("user/login").params.get("username"));
    }

    @Test
    public void accountRegisterChecksPasswordsAndAgreement() throws Exception {
        RegisterDialog reg = openRegister();
        click(reg, "tv_account_register");
        assertFalse(reg.isShowing());
        AccountRegisterDialog d = shown(AccountRegisterDialog.class);
        type(d, "et_nar_account", "acc_user1");
        type(d, "et_nar_psw", "acc_pass1");
        type(d, "et_nar_psw_again", "acc_pass2");
        click(d, "btn_nar_register");
        // A password mismatch is checked before the agreement box, and neither rejection sends
        // user/reg.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(d, "et_nar_psw_again", "acc_pass1");
        click(d, "btn_nar_register");
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestServer.count("user/reg"));

        TestServer.reply("user/reg", loginData("tok"));
        click(d, "cb_nar_check");
        click(d, "btn_nar_register");
        assertEquals("acc_user1", register("1").params.get("username"));
        assertTrue(accounts().contains("acc_user1"));
        assertFalse(d.isShowing());
    }

    @Test
    public void phoneRegisterShowsImageCodeOnlyWhenAskedAndRegistersWithType2() throws Exception {
        click(openRegister(), "tv_phone_register");
        PhoneRegisterDialog d = shown(PhoneRegisterDialog.class);
        // The image code row is hidden unless imageCode is "1". The flag is read when the dialog
        // is built, so the test reopens it through LoginDialog.
        assertEquals(View.GONE, v(d, "et_image_code").getVisibility());
        assertEquals(View.GONE, v(d, "v_line2").getVisibility());

        SQGameSDK.getInstance().imageCode = "1";
        click(d, "tv_phone_register");
        click(shown(LoginDialog.class), "tv_login_phone");
        PhoneRegisterDialog d2 = shown(PhoneRegisterDialog.class);
        assertEquals(View.VISIBLE, v(d2, "et_image_code").getVisibility());
        assertEquals(View.VISIBLE, v(d2, "iv_image_code").getVisibility());
        assertEquals(View.VISIBLE, v(d2, "v_line2").getVisibility());
        // When the row is shown, the dialog loads an image from construct/image with type "reg".
        assertEquals("reg", TestServer.await("construct/image").params.get("type"));

        TestServer.reply("user/verity", TestServer.ok("{}"));
        type(d2, "et_pr_phone", "13600000000");
        type(d2, "et_image_code", "ab12");
        click(d2, "tv_pr_send_code");
        // The typed image code is sent along with the SMS code request.
        assertEquals("ab12", TestServer.await("user/verity").params.get("image_code"));

        TestServer.reply("user/reg", loginData("tok"));
        type(d2, "et_pr_code", "4321");
        type(d2, "et_pr_password", "phone_pw1");
        click(d2, "cb_pr_check");
        click(d2, "btn_pr_register");
        // Phone registration uses reg_type 2, with the phone as username and the SMS code as
        // verity.
        TestServer.Req r = register("2");
        assertEquals("13600000000", r.params.get("username"));
        assertEquals("4321", r.params.get("verity"));
    }

    @Test
    public void agreementPageLoadsTheGamesUrlAndBackFinishes() throws Exception {
        AccountRegisterDialog d = new AccountRegisterDialog(act, cb);
        d.show();
        click(d, "tv_nar_agreement");
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(ResourceUtil.getId(page, "wv_sw_webview"));
        // The agreement page loads AGREEMENT_URL followed by game id 1001, with JavaScript
        // enabled.
        assertEquals(Api.AGREEMENT_URL + "1001", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        page.findViewById(ResourceUtil.getId(page, "iv_sw_back")).performClick();
        assertTrue(page.isFinishing());

        // After resetting the SDK, gameParams is null. A page started without extras still loads
        // the URL with 1001, so it gets the game id without the initialised SDK.
        TestServer.resetSdk();
        assertNull(SQGameSDK.getInstance().gameParams);
        page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        web = page.findViewById(ResourceUtil.getId(page, "wv_sw_webview"));
        assertEquals(Api.AGREEMENT_URL + "1001", shadowOf(web).getLastLoadedUrl());
    }
}
