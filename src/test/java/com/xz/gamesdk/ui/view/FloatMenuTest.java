/*
 * Exercises the floating logo and its menu. MyFloatView adds one root view to the activity's
 * decor; the logo inside it snaps to a screen edge and tucks partly off screen after idling, and a
 * tap inserts the menu beside it on the side away from the edge. Menu items open dialogs, some
 * only after asking the fake server (bind state, real-name state, customer-service link), and
 * NewFloatMenuItemPop carries the same items in a popup. setUp resets the server, initialises the
 * SDK, clears activities started during init and plants a logged-in user with token "tk".
 */
package com.xz.gamesdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindIdInfoDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.xz.gamesdk.ui.dialog.ChangePasswordDialog;
import com.xz.gamesdk.ui.dialog.ContactUsDialog;
import com.xz.gamesdk.ui.dialog.SwitchAccountDialog;
import com.xz.gamesdk.ui.popup.NewFloatMenuItemPop;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.sqsdk.DemoActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private Activity activity;
    private SQGameSDK sdk;

    @Before
    public void setUp() throws Exception {
        TestServer.setUp();
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        sdk = SQGameSDK.getInstance();
        sdk.init(activity);
        TestServer.tapAllow();
        // Clearing here keeps later getNextStartedActivity calls from returning an activity
        // started during init.
        shadowOf(activity).clearNextStartedActivities();
        sdk.userBean = new UserBean();
        sdk.userBean.uid = "7";
        sdk.userBean.sdkToken = "tk";
    }

    private int id(String name) {
        return ResourceUtil.getId(activity, name);
    }

    /**
     * Remembers the newest dialog, clicks the item, then waits until a different dialog becomes
     * newest, because some items open their dialog only after a server reply arrives. It returns
     * that new dialog.
     */
    private Dialog clickItem(View menu, String item) {
        Dialog before = ShadowDialog.getLatestDialog();
        menu.findViewById(id(item)).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Builds an event at time zero with the given x and a fixed y of 300, so only the horizontal
     * position varies between down, move and up.
     */
    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    @Test
    public void logoDragsSnapsShrinksAndTapTogglesTheMenuBesideIt() {
        MyFloatView floatView = new MyFloatView(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        // Calling show twice still adds a single child to the decor view.
        floatView.show();
        floatView.show();
        assertEquals(children + 1, decor.getChildCount());
        ViewGroup root = (ViewGroup) decor.getChildAt(children);
        View logo = root.getChildAt(0);
        // After four idle seconds on the main looper, the logo at the left edge has a negative
        // translation, leaving it partly off screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(logo.getTranslationX() < 0);

        // A touch brings the logo fully back (translation 0), and a down and up at the same x
        // counts as a tap that opens the menu.
        touch(logo, MotionEvent.ACTION_DOWN, 10);
        assertEquals(0f, logo.getTranslationX(), 0);
        touch(logo, MotionEvent.ACTION_UP, 10);
        assertNotNull(activity.findViewById(id("tv_sf_edit_psw")));
        // The logo stays the first child of the root, so the menu sits to its right; calling
        // openMenu again closes it.
        assertSame(logo, root.getChildAt(0));
        floatView.openMenu();
        assertNull(activity.findViewById(id("tv_sf_edit_psw")));

        // Dragging to near the right edge and releasing snaps the root flush with the decor's
        // right side, and after idling the logo tucks out with a positive translation.
        touch(logo, MotionEvent.ACTION_DOWN, 10);
        touch(logo, MotionEvent.ACTION_MOVE, decor.getWidth() - 10);
        touch(logo, MotionEvent.ACTION_UP, decor.getWidth() - 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(decor.getWidth(), root.getRight());
        assertTrue(logo.getTranslationX() > 0);
        touch(logo, MotionEvent.ACTION_DOWN, decor.getWidth() - 10);
        touch(logo, MotionEvent.ACTION_UP, decor.getWidth() - 10);
        // At the right edge the menu is inserted before the logo, so the logo becomes the second
        // child.
        assertSame(logo, root.getChildAt(1));

        floatView.dismiss();
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void menuItemsOpenTheirDialogs() {
        MyFloatView floatView = new MyFloatView(activity);
        floatView.show();
        // The menu is added into the decor view, so item lookups search the whole decor.
        View menu = activity.getWindow().getDecorView();
        floatView.openMenu();
        assertTrue(clickItem(menu, "tv_sf_edit_psw") instanceof ChangePasswordDialog);
        // Opening a dialog from an item also closes the menu.
        assertNull(activity.findViewById(id("tv_sf_edit_psw")));

        // With is_bind 1 the item shows the info dialog with the server's masked phone, and with
        // is_bind 0 it opens the bind dialog instead; the query carries the user's token.
        TestServer.reply("safe/isBind", TestServer.ok("{\"is_bind\":1,\"phone\":\"138****0000\"}"));
        floatView.openMenu();
        Dialog info = clickItem(menu, "tv_sf_bind_phone");
        assertTrue(info instanceof BindPhoneInfoDialog);
        assertTrue(((TextView) info.findViewById(id("tv_sbpi_phone"))).getText().toString().contains("138****0000"));
        assertEquals("tk", TestServer.find("safe/isBind").params.get("token"));
        TestServer.reply("safe/isBind", TestServer.ok("{\"is_bind\":0}"));
        floatView.openMenu();
        assertTrue(clickItem(menu, "tv_sf_bind_phone") instanceof BindPhoneDialog);

        // A real_auth of 1 opens the info dialog and also sets the user's auth flag, while 0 opens
        // the binding dialog.
        TestServer.reply("safe/isRealAuth", TestServer.ok("{\"real_auth\":1,\"name\":\"张*\",\"id\":\"1101**\"}"));
        floatView.openMenu();
        assertTrue(clickItem(menu, "tv_sf_real_name") instanceof BindIdInfoDialog);
        assertTrue(sdk.userBean.auth);
        TestServer.reply("safe/isRealAuth", TestServer.ok("{\"real_auth\":0}"));
        floatView.openMenu();
        assertTrue(clickItem(menu, "tv_sf_real_name") instanceof BindIdDialog);

        // With kfSwitch 1 the contact button asks the server for a link and opens kf_link in an
        // outside activity, so the wait polls for a started activity; the agreement link opens
        // WebViewActivity directly.
        sdk.kfQq = "800800";
        sdk.kfSwitch = 1;
        TestServer.reply("construct/workweixin", TestServer.ok("{\"kf_link\":\"https://work.weixin.example/kf\"}"));
        floatView.openMenu();
        Dialog contact = clickItem(menu, "tv_sf_service");
        assertTrue(contact instanceof ContactUsDialog);
        assertTrue(((TextView) contact.findViewById(id("tv_scu_qq"))).getText().toString().contains("800800"));
        contact.findViewById(id("btn_scu_contact")).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https://work.weixin.example/kf", shadowOf(activity).getNextStartedActivity().getDataString());
        contact.findViewById(id("tv_scu_user_agreement")).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());

        // The flag is a one-slot array so the lambda can set it. Confirming the switch dialog
        // sends safe/quit and then runs the logout callback.
        boolean[] loggedOut = {false};
        sdk.setOnLogoutCallback(() -> loggedOut[0] = true);
        TestServer.reply("safe/quit", TestServer.ok("{}"));
        floatView.openMenu();
        Dialog change = clickItem(menu, "tv_sf_change");
        assertTrue(change instanceof SwitchAccountDialog);
        change.findViewById(id("tv_ssa_true")).performClick();
        TestServer.waitFor(() -> loggedOut[0]);
    }

    @Test
    public void newFloatMenuItemPopInflatesBothSidesAndOpensItsDialogs() {
        // The RIGHT popup is shown and dismisses itself when an item opens a dialog. The LEFT one
        // is never shown, yet its inflated content still handles clicks.
        NewFloatMenuItemPop right = new NewFloatMenuItemPop(activity, NewFloatMenuItemPop.RIGHT);
        right.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        assertTrue(clickItem(right.getContentView(), "tv_sf_change") instanceof SwitchAccountDialog);
        assertFalse(right.isShowing());

        NewFloatMenuItemPop left = new NewFloatMenuItemPop(activity, NewFloatMenuItemPop.LEFT);
        assertTrue(clickItem(left.getContentView(), "tv_sf_edit_psw") instanceof ChangePasswordDialog);
        TestServer.reply("safe/isBind", TestServer.ok("{\"is_bind\":0}"));
        assertTrue(clickItem(left.getContentView(), "tv_sf_bind_phone") instanceof BindPhoneDialog);
    }
}
