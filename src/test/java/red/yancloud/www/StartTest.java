/*
 * Walks the welcome screen under Robolectric, starting from a launcher intent. Permission answers
 * and dialog taps decide whether, once the main looper's clock is advanced, the next started
 * intent targets MainActivity, whose pager must then hold five pages. The second test leaves the
 * welcome screen during its animation and checks that nothing starts afterwards.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.WelcomeActivity;

/** J01: from the launcher, through the permissions and the intro animation, to the five main tabs. */
public class StartTest extends AppTest {

    @Test
    public void J01_launcherReachesMainTabs() {
        // The intent is built as a launcher sends it: ACTION_MAIN with CATEGORY_LAUNCHER.
        WelcomeActivity welcome = start(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), WelcomeActivity.class));
        // Storage allowed, the camera denied twice: no start while a permission is denied.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(welcome);
        // The dialog's sure button asks again, and the second answer leaves a dialog that must
        // stay up while six seconds pass with no start.
        ShadowDialog.getLatestDialog().findViewById(R.id.permissionObtainDialog_sure_tv).performClick();
        answer(welcome);
        Dialog denied = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(welcome.isFinishing());
        assertTrue(denied.isShowing());

        // With every permission granted, tapping sure on that same dialog leads on, once the clock
        // advances, to MainActivity.
        grantPermissions();
        denied.findViewById(R.id.permissionObtainDialog_sure_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        ViewPager pager = main.findViewById(R.id.mainActivity_vP);
        assertEquals(5, pager.getAdapter().getCount());
    }

    @Test
    public void J01_backDuringTheAnimationStartsNothing() {
        grantPermissions(); // allowed before: the request answers at once and the animation starts
        ActivityController<WelcomeActivity> launched = launch(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
        // Back is pressed during the animation and the activity is then destroyed; advancing the
        // clock afterwards must start nothing.
        launched.get().onBackPressed();
        launched.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
    }
}
