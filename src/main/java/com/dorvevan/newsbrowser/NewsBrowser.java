/*
 * Launches NewsBrowserActivity with the article URL, like count, liked flag and comment count
 * taken from the JS call, and forwards events back to JS listeners. open records the call in the
 * static lastCall so resume can reopen the same article, and resume rejects when nothing has been
 * opened yet. open also sets the activity's static CAPACITOR_PLUGIN before starting it, because
 * the activity reaches this plugin through that field.
 */
package com.dorvevan.newsbrowser;

import android.content.Context;
import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

@NativePlugin
public class NewsBrowser extends Plugin {
    private static final String TAG = "DorveVanNewsBrowser.NewsBrowser";
    /**
     * Static, so it outlives this plugin instance and is shared with every later resume call.
     */
    static PluginCall lastCall;
    @Override
    public void load() {}

    @PluginMethod()
    public void open (PluginCall call) {

        JSObject ret = new JSObject();

        lastCall = call;

        Context context = this.bridge.getContext();

        Intent i = new Intent(context, NewsBrowserActivity.class);

        NewsBrowserActivity.CAPACITOR_PLUGIN = this;
        i.putExtra("URL", call.getString("url"));
        // Counts are sent as strings because the activity reads LIKES back with Integer.parseInt.
        i.putExtra("LIKES", String.valueOf(call.getInt("likes")));
        i.putExtra("LIKED", call.getBoolean("liked"));
        i.putExtra("COMMENTS", String.valueOf(call.getInt("comments")));
        bridge.getActivity().startActivity(i);
        call.success(ret);

    }

    @PluginMethod()
    public void resume (PluginCall call) {
        if (lastCall == null) {
            call.reject("No article opened");
            return;
        }
        open(lastCall);
        call.success();
    }


    public void sendEvent(String name) {
        JSObject ret = new JSObject();
        notifyListeners(name, ret);
    }

}
