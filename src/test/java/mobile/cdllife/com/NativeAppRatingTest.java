/*
 * Robolectric tests that call the NativeAppRating plugin through JsSide: rateApp must reject when
 * Play's in-app review service cannot be bound, and redirectWriteReview must resolve and open the
 * store listing, by market URI or else by the web URL.
 */
package mobile.cdllife.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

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
        // The review failure arrives after call returns, so this polls every 10 ms for up to 500
        // tries, about 5 s, until a reply for callbackId rate appears; String.valueOf keeps a null
        // reply from throwing.
        for (int wait = 0; wait < 500 && !String.valueOf(reply).contains("\"callbackId\":\"rate\""); wait++) {
            Thread.sleep(10);
            reply = js.lastReply();
        }
        assertTrue(reply, reply.contains("\"success\":false") && reply.contains("\"message\":\"Request review flow Failed\""));
    }

    @Test
    public void redirectWriteReviewOpensTheStoreListing() throws InterruptedException {
        String reply = js.call("review", "NativeAppRating", "redirectWriteReview", "{}");
        assertTrue(reply, reply.contains("\"callbackId\":\"review\"") && reply.contains("\"success\":true"));
        Intent intent = js.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Without activity checking the market intent is started as is.
        assertEquals("market://details?id=com.example.mobile", intent.getDataString());
    }

    @Test
    public void redirectWriteReviewWithoutAMarketAppOpensTheWebListing() throws InterruptedException {
        // Only a browser can open the listing: nothing handles the market scheme.
        String web = "https://play.google.com/store/apps/details?id=com.example.mobile";
        // With activity checking on, starting an intent nothing resolves fails, so the market URI
        // fails and only the https listing, registered next, can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        String reply = js.call("review", "NativeAppRating", "redirectWriteReview", "{}");
        assertTrue(reply, reply.contains("\"callbackId\":\"review\"") && reply.contains("\"success\":true"));
        assertEquals(web, js.nextStartedActivity().getDataString());
    }
}
