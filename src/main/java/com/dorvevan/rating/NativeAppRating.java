/*
 * Exposes two plugin methods to the web layer for app ratings. rateApp asks the Play review
 * library for review info and, once that request completes, launches the in-app review flow,
 * settling the call from task listeners. redirectWriteReview opens the store listing instead,
 * trying the market scheme first. Both methods save the incoming call and keep it in a shared
 * field before acting.
 */
package com.dorvevan.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

@NativePlugin()
public class NativeAppRating extends Plugin {
    private static final String TAG = "NativeAppRating";
    /**
     * Overwritten by each call to either method; the listeners in rateApp use their captured
     * parameter, not this field.
     */
    private PluginCall cappPluginCall;
    @Override
    public void load() {
    }

    @PluginMethod
    public void rateApp(PluginCall cappPluginCall) {
        try {
            Log.e(TAG, "save call");
            saveCall(cappPluginCall);
            this.cappPluginCall = cappPluginCall;
            Context context = bridge.getContext();
            Log.e(TAG, "before");
            ReviewManager manager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> task = manager.requestReviewFlow();
            Log.e(TAG, "after");

            // Runs asynchronously after the request task completes, so rateApp returns before the
            // call is settled.
            task.addOnCompleteListener(requestResult -> {
                if (requestResult.isSuccessful()) {
                    ReviewInfo reviewInfo = requestResult.getResult();

                    Activity activity = bridge.getActivity();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    // The call resolves whenever the launch task completes; the flow result is not
                    // inspected.
                    flow.addOnCompleteListener(flowResult -> cappPluginCall.resolve());

                } else {
                    // There was some problem, log or handle the error code.
                    cappPluginCall.reject("Request review flow Failed");
                }
            });

        } catch (Exception ex) {
            // Exceptions here are only logged, so the call is neither resolved nor rejected on
            // this path.
            Log.e(TAG, "Error initializing the ReviewManager SDK: ");
            ex.printStackTrace();
        }
    }


    @PluginMethod
    public void redirectWriteReview(PluginCall cappPluginCall) {
        Context context = getBridge().getContext();
        // Try Google play
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses the market scheme, so it needs an installed app that handles it; else the web listing opens.
        intent.setData(Uri.parse("market://details?id=com.example.mobile"));

        try {
            Log.e(TAG, "save call");
            saveCall(cappPluginCall);
            this.cappPluginCall = cappPluginCall;
            ContextCompat.startActivity(context, intent, null);
        } catch (ActivityNotFoundException anfe) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.mobile"));
            ContextCompat.startActivity(context, intent, null);
        }
        // Resolves right after the store activity starts, without waiting for the user.
        cappPluginCall.resolve();


    }
}
