package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;

import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.WelcomeActivity;

/** J01: from the launcher, through the permissions and the intro animation, to the five main tabs. */
public class StartTest extends AppTest {

    @Test
    public void J01_launcherReachesMainTabs() {
        grantPermissions();
        WelcomeActivity welcome = start(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), WelcomeActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        ViewPager pager = main.findViewById(R.id.mainActivity_vP);
        assertEquals(5, pager.getAdapter().getCount());
    }
}
