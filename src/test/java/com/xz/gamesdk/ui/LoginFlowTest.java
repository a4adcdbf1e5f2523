/*
 * Drives the login dialogs end to end. Each test seeds stored state (saved accounts, a cached
 * token or phone) and a canned reply, then calls SQGameSDK.login or clicks controls. It then
 * checks the request sent, the stored preferences and which dialog is showing. openLogin saves two
 * accounts first, because with none saved, login opens the register dialog instead. Input the
 * dialog rejects locally must never reach the server, which the tests confirm with
 * TestServer.count.
 */
package com.xz.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.ui.dialog.ForgetPasswordDialog;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.PhoneLoginDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends FlowBase {

    private LoginDialog openLogin() {
        // The account saved last is the one LoginDialog fills in; the first test expects user_two.
        CommonUtils.saveAccountInfo("user_one", "pass_one");
        CommonUtils.saveAccountInfo("user_two", "pass_two");
        SQGameSDK.getInstance().login(act, cb);
        return shown(LoginDialog.class);
    }

    @Test
    public void loginOpensRegisterWithoutAccountAndLoginWithTheLastSavedOne() {
        // With no saved account and no token, login shows RegisterDialog and fills it from the
        // user/init guest reply.
        TestServer.reply("user/init", TestServer.ok("{\"username\":\"guest_01\",\"password\":\"gpass_01\"}"));
        SQGameSDK.getInstance().login(act, cb);
        RegisterDialog reg = shown(RegisterDialog.class);
        TestServer.waitFor(() -> "guest_01".equals(text(reg, "et_register_username")));
        assertEquals("gpass_01", text(reg, "et_register_password"));

        LoginDialog login = openLogin();
        assertEquals("user_two", text(login, "et_login_username"));
        assertEquals("pass_two", text(login, "et_login_password"));
    }

    @Test
    public void cachedTokenAutoLogsInAndAFailedReplyFallsBackToLoginDialog() throws Exception {
        // A cached SDKTOKEN makes login try user/autoLogin first. It sends the token plus the
        // cached PHONELOGIN value as username.
        SPUtils.getInstance().put("SDKTOKEN", "tok_old");
        SPUtils.getInstance().put("PHONELOGIN", "13800000000");
        TestServer.reply("user/autoLogin", loginData("tok_new"));
        SQGameSDK.getInstance().login(act, cb);
        TestServer.Req r = TestServer.await("user/autoLogin");
        assertEquals("tok_old", r.params.get("token"));
        assertEquals("13800000000", r.params.get("username"));
        assertSigned(r);
        TestServer.waitFor(() -> result != null);
        assertTrue(result.contains("\"uid\":\"7\""));
        // On success the cached token is replaced by the reply's and no login dialog is shown.
        assertEquals("tok_new", sp("SDKTOKEN"));
        assertNull(shown(LoginDialog.class));

        // A failure reply clears the cached token, toasts the server's message and falls back to
        // LoginDialog.
        TestServer.reply("user/autoLogin", TestServer.fail("登录已过期"));
        SQGameSDK.getInstance().login(act, cb);
        TestServer.waitFor(() -> shown(LoginDialog.class) != null);
        assertEquals("", sp("SDKTOKEN"));
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());

        shown(LoginDialog.class).dismiss();
        SPUtils.getInstance().put("SDKTOKEN", "tok_kept");
        // With the client singleton rebuilt and http.proxyPort set to 1, autoLogin gets no server
        // reply. That path must keep the cached token yet still show LoginDialog.
        TestServer.setStatic(com.xz.gamesdk.util.OkHttpUtils.class, "instance", null);
        System.setProperty("http.proxyPort", "1");
        SQGameSDK.getInstance().login(act, cb);
        TestServer.waitFor(() -> shown(LoginDialog.class) != null);
        assertEquals("tok_kept", sp("SDKTOKEN"));
    }

    @Test
    public void accountLoginChecksFieldsThenSavesTheAccount() throws Exception {
        LoginDialog d = openLogin();
        // An empty password is rejected first. A username must then be 6 to 20 letters, digits or
        // underscores, so "ab" fails. Neither case sends a request.
        type(d, "et_login_password", "");
        click(d, "btn_login_login");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(d, "et_login_username", "ab");
        type(d, "et_login_password", "pass_123");
        click(d, "btn_login_login");
        assertEquals("用户名6-20位字母、数字、下划线", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestServer.count("user/login"));

        TestServer.reply("user/login", loginData("tok"));
        type(d, "et_login_username", "new_user");
        click(d, "btn_login_login");
        TestServer.Req r = TestServer.await("user/login");
        assertEquals("new_user", r.params.get("username"));
        assertEquals("pass_123", r.params.get("password"));
        assertSigned(r);
        TestServer.waitFor(() -> result != null);
        assertTrue(result.contains("\"sdk_token\":\"tok\""));
        // The new account is added at the end of the saved list, and the dialog closes on success.
        assertTrue(accounts().endsWith("{\"username\":\"new_user\",\"password\":\"pass_123\"}]"));
        assertFalse(d.isShowing());
    }

    @Test
    public void savedAccountsPopupPicksAndDeletesRows() {
        LoginDialog d = openLogin();
        // The more icon opens a popup of saved accounts, oldest first, so tapping row 0 fills in
        // user_one and its password.
        click(d, "iv_login_more");
        ViewGroup rows = rows();
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();
        assertEquals("user_one", text(d, "et_login_username"));
        assertEquals("pass_one", text(d, "et_login_password"));

        click(d, "iv_login_more");
        // A row's close icon asks for confirmation. Only the positive button removes that account
        // from storage.
        rows().getChildAt(0).findViewById(com.xz.gamesdk.util.ResourceUtil.getId(act, "iv_sial_close")).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> !accounts().contains("user_one"));
        assertTrue(accounts().contains("user_two"));
    }

    private ViewGroup rows() {
        PopupWindow popup = shadowOf(act.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The popup's content view holds the row container as its first child.
        return (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
    }

    @Test
    public void phoneLoginNeedsTheAgreementAndCachesPhoneAndToken() {
        LoginDialog login = openLogin();
        click(login, "tv_login_phone_login");
        PhoneLoginDialog d = shown(PhoneLoginDialog.class);
        type(d, "et_spl_phone", "13900000000");
        type(d, "et_spl_code", "1234");
        // Login is refused locally with a toast until the agreement box is ticked.
        click(d, "btn_spl_login");
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());

        TestServer.reply("user/phoneLogin", loginData("tok_phone"));
        click(d, "cb_spl_check");
        click(d, "btn_spl_login");
        // The SMS code is sent as verity. On success the phone is cached under PHONELOGIN, which a
        // later autoLogin sends, along with the new token.
        assertEquals("1234", TestServer.await("user/phoneLogin").params.get("verity"));
        TestServer.waitFor(() -> result != null);
        assertEquals("13900000000", sp("PHONELOGIN"));
        assertEquals("tok_phone", sp("SDKTOKEN"));
        // A count of 1 shows the attempt without the ticked box sent nothing.
        assertEquals(1, TestServer.count("user/phoneLogin"));
    }

    @Test
    public void forgotPasswordSendsCodeResetsAndReturnsToLogin() throws Exception {
        LoginDialog login = openLogin();
        click(login, "tv_login_forget_password");
        ForgetPasswordDialog d = shown(ForgetPasswordDialog.class);
        TestServer.reply("user/verity", TestServer.ok("{}"));
        type(d, "et_fp_phone", "13700000000");
        click(d, "tv_fp_send_code");
        // Sending the code calls user/verity with type "find".
        assertEquals("find", TestServer.await("user/verity").params.get("type"));

        TestServer.reply("user/resetPwd", TestServer.ok("{}"));
        type(d, "et_fp_code", "5678");
        type(d, "et_fp_password", "newpass_1");
        click(d, "btn_fp_submit");
        TestServer.Req r = TestServer.await("user/resetPwd");
        assertEquals("5678", r.params.get("verity"));
        assertEquals("newpass_1", r.params.get("password"));
        assertSigned(r);
        // A successful reset closes this dialog, toasts, and brings LoginDialog back.
        TestServer.waitFor(() -> !d.isShowing());
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(LoginDialog.class));
    }
}
