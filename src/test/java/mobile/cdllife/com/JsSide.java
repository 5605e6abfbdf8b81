package mobile.cdllife.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity under Robolectric and calls its plugins the way the JS side does. */
final class JsSide {

    final MainActivity activity;
    final Bridge bridge;

    JsSide() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.6099.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = activity.getBridge();
    }

    /** Posts a call to the plugin, lets the plugin thread and the main looper finish, returns the last reply. */
    String call(String callbackId, String pluginId, String methodName, String options) throws InterruptedException {
        MessageHandler handler = (MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge");
        handler.postMessage("{\"callbackId\":\"" + callbackId + "\",\"pluginId\":\"" + pluginId
            + "\",\"methodName\":\"" + methodName + "\",\"options\":" + options + "}");
        CountDownLatch done = new CountDownLatch(1);
        bridge.execute(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        return lastReply();
    }

    /** Adds a listener for eventName; each event then replies under the callbackId "on-" + eventName. */
    void listen(String pluginId, String eventName) throws InterruptedException {
        call("on-" + eventName, pluginId, "addListener", "{\"eventName\":\"" + eventName + "\"}");
    }

    String lastReply() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(bridge.getWebView()).getLastEvaluatedJavascript();
    }

    Intent nextStartedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
