/*
 * Checks that the launcher entry for the demo package resolves to DemoActivity, that its
 * activities run inside SQGameApplication, and that the manifest metadata supplies game id "1001"
 * and its key, which the other tests rely on after init.
 */
package com.xz.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.xz.gamesdk.SQGameApplication;
import com.xz.gamesdk.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsDemoActivityInTheSdkApplication() {
        // Restricting the intent to the app's package keeps launcher activities of other packages
        // out of the match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.xz.sqsdk");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(DemoActivity.class.getName(), info.activityInfo.name);

        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof SQGameApplication);
        assertNotNull(activity.findViewById(R.id.btn_H5));
        assertEquals("1001", CommonUtils.getMetaData("SQ_GAME_ID"));
        assertEquals("demo_game_key_1001", CommonUtils.getMetaData("SQ_GAME_KEY"));
    }
}
