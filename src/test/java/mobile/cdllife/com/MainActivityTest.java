package mobile.cdllife.com;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity comes up with the three plugins on its bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheThreePlugins() {
        JsSide js = new JsSide();
        assertNotNull(js.bridge.getPlugin("NewsBrowser"));
        assertNotNull(js.bridge.getPlugin("DorveVanNavigation"));
        assertNotNull(js.bridge.getPlugin("NativeAppRating"));
    }
}
