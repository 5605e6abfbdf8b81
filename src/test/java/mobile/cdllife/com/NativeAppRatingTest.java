package mobile.cdllife.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAppRatingTest {

    private final JsSide js = new JsSide();

    @Test
    public void rateAppWithoutThePlayStoreRejects() throws InterruptedException {
        // As on a device without the Play Store, nothing binds Play's review service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        String reply = js.call("rate", "NativeAppRating", "rateApp", "{}");
        for (int wait = 0; wait < 500 && !String.valueOf(reply).contains("\"callbackId\":\"rate\""); wait++) {
            Thread.sleep(10);
            reply = js.lastReply();
        }
        assertTrue(reply, reply.contains("\"success\":false") && reply.contains("\"message\":\"Request review flow Failed\""));
    }

    @Test
    public void redirectWriteReviewOpensTheStoreListing() throws InterruptedException {
        js.call("review", "NativeAppRating", "redirectWriteReview", "{}");
        Intent intent = js.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.mobile", intent.getDataString());
    }
}
