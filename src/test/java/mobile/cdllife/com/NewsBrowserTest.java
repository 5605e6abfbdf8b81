/*
 * Robolectric tests of the NewsBrowser plugin and the screen it starts: each test first opens one
 * article from JS, then checks the launch extras, the page and count buttons, resume reopening the
 * last article, the like toggle and the share and comments events that close the screen. The
 * @Before method keeps the call's reply and the started intent, and showArticle builds a new
 * screen from that intent whenever a test needs one.
 */
package mobile.cdllife.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dorvevan.newsbrowser.NewsBrowser;
import com.dorvevan.newsbrowser.NewsBrowserActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsBrowserTest {

    private static final String ARTICLE = "https://news.example.org/article/7";

    private JsSide js;
    private String openReply;
    private Intent opened;

    /**
     * Opens the article with 5 likes, not liked and 3 comments; the reply and the started intent
     * are kept for the tests.
     */
    @Before
    public void openArticle() throws InterruptedException {
        js = new JsSide();
        openReply = js.call("open1", "NewsBrowser", "open",
            "{\"url\":\"" + ARTICLE + "\",\"likes\":5,\"liked\":false,\"comments\":3}");
        opened = js.nextStartedActivity();
    }

    private NewsBrowserActivity showArticle() {
        return Robolectric.buildActivity(NewsBrowserActivity.class, opened).setup().get();
    }

    @Test
    public void openShowsTheArticleWithItsCountsAndResolves() {
        assertTrue(openReply, openReply.contains("\"callbackId\":\"open1\"") && openReply.contains("\"success\":true"));
        assertEquals(NewsBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ARTICLE, opened.getStringExtra("URL"));
        assertEquals("5", opened.getStringExtra("LIKES"));
        // The default true makes this pass only if LIKED was set to false.
        assertFalse(opened.getBooleanExtra("LIKED", true));
        assertEquals("3", opened.getStringExtra("COMMENTS"));

        NewsBrowserActivity screen = showArticle();
        WebView webView = screen.findViewById(R.id.newsbrowserwebview);
        assertEquals(ARTICLE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("5", ((Button) screen.findViewById(R.id.like_button)).getText().toString());
        assertEquals("3", ((Button) screen.findViewById(R.id.comment_button)).getText().toString());
        // The share button shows no count; only the two counted buttons carry text.
        assertEquals("", ((Button) screen.findViewById(R.id.share_button)).getText().toString());

        View progressBar = screen.findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // Nothing really loads the page here, so its finish is signalled by hand to check that the
        // progress bar goes from visible to gone.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, ARTICLE);
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void resumeOpensTheLastArticleAgain() throws InterruptedException {
        // Resume needs no options: it starts the screen again from the call kept by the open in
        // setup.
        String reply = js.call("resume1", "NewsBrowser", "resume", "{}");
        assertTrue(reply, reply.contains("\"callbackId\":\"resume1\"") && reply.contains("\"success\":true"));
        Intent again = js.nextStartedActivity();
        assertEquals(NewsBrowserActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(ARTICLE, again.getStringExtra("URL"));
        assertEquals("5", again.getStringExtra("LIKES"));
    }

    @Test
    public void resumeBeforeAnyOpenRejects() throws Exception {
        // As in a new process, where no article has been opened yet.
        Field lastCall = NewsBrowser.class.getDeclaredField("lastCall");
        lastCall.setAccessible(true);
        lastCall.set(null, null);
        String reply = js.call("resume0", "NewsBrowser", "resume", "{}");
        assertTrue(reply, reply.contains("\"callbackId\":\"resume0\"") && reply.contains("\"success\":false"));
        assertNull(js.nextStartedActivity());
    }

    @Test
    public void likeTogglesTheCountAndIconAndSendsLike() throws InterruptedException {
        js.listen("NewsBrowser", "like");
        Button like = showArticle().findViewById(R.id.like_button);

        // The first click likes the article: the count goes from 5 to 6, the left drawable becomes
        // the filled icon and a like event reaches JS.
        like.performClick();
        assertEquals("6", like.getText().toString());
        assertEquals(R.drawable.like_filled_dark, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
        assertTrue(js.lastReply().contains("\"callbackId\":\"on-like\""));

        js.call("other", "NewsBrowser", "removeAllListeners", "{}");
        js.listen("NewsBrowser", "like");
        // The second click unlikes it, taking the count back to 5 and the outline icon back.
        like.performClick();
        assertEquals("5", like.getText().toString());
        assertEquals(R.drawable.like_dark, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
        assertTrue(js.lastReply().contains("\"callbackId\":\"on-like\""));
    }

    @Test
    public void shareAndCommentsCloseTheScreenAndSendTheirEvents() throws InterruptedException {
        js.listen("NewsBrowser", "share");
        js.listen("NewsBrowser", "comments");

        NewsBrowserActivity screen = showArticle();
        screen.findViewById(R.id.share_button).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(js.lastReply().contains("\"callbackId\":\"on-share\""));

        // The first screen is finishing after share, so comments are tried on a fresh one built
        // from the same intent.
        screen = showArticle();
        screen.findViewById(R.id.comment_button).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(js.lastReply().contains("\"callbackId\":\"on-comments\""));
    }
}
