package com.dorvevan.navigation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.mapbox.geojson.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NativePlugin
public class DorveVanNavigation extends Plugin {
    private static final String TAG = "DorveVanNavigation";

    /**
     * Parses the options JSON, copies route and truck settings into static fields on
     * EmbeddedNavigationActivity, then starts it. Any parse error rejects the call before the
     * activity is launched.
     */
    @PluginMethod()
    public void navigate (PluginCall call) {




        Log.i(TAG, "Trying to parse waypoints");

        try {

            // The options (waypoints and optional truck data) are sent to the native plugin as a JSON string
            String options = call.getString("options");

            // Convert the JSON string to a JSON Object and read the waypoints Array
            JSONObject optionsObj = new JSONObject(options);
            // A missing or non-array "waypoints" key throws here and ends in the reject below.
            JSONArray waypoints = optionsObj.getJSONArray("waypoints");

            Log.i(TAG, "Truck Data");
            Log.i(TAG, options);

            // Truck parameters are optional; missing ones fall back to no truck data
            try {
                JSONObject truckObj = optionsObj.getJSONObject("truck");
                Log.i(TAG, "Trying Truck");
                EmbeddedNavigationActivity.TRUCK_ROUTING = true;
                // Keys are read in this order. If one is missing, the fields before it keep this
                // call's values and the fields after it keep whatever an earlier call set.
                EmbeddedNavigationActivity.TRUCK_HAZMAT = truckObj.getString("allow_hazmat");
                EmbeddedNavigationActivity.TRUCK_LOAD = truckObj.getString("axle_load");
                EmbeddedNavigationActivity.TRUCK_MANEUVER_PENALTY = truckObj.getString("maneuver_penalty");
                EmbeddedNavigationActivity.TRUCK_HEIGHT = truckObj.getString("max_height");
                EmbeddedNavigationActivity.TRUCK_LENGTH = truckObj.getString("max_length");
                EmbeddedNavigationActivity.TRUCK_WIDTH = truckObj.getString("max_width");
                EmbeddedNavigationActivity.TRUCK_WEIGHT = truckObj.getString("max_weight");
                EmbeddedNavigationActivity.TRUCK_TOLL_COST = truckObj.getString("toll_cost");
                EmbeddedNavigationActivity.TRUCK_TOLL_PENALTY = truckObj.getString("toll_penalty");
                EmbeddedNavigationActivity.TRUCK_TOLL_BIAS = truckObj.getString("tolls_bias");
            } catch (JSONException truckErr) {
                Log.i(TAG, "No Truck");
                EmbeddedNavigationActivity.TRUCK_ROUTING = false;
            }

            // Get the first and last waypoint from the Array
            JSONObject startObj = waypoints.getJSONObject(0);
            // Only the first and last entries are used. A single waypoint makes origin and
            // destination the same point, and an empty array throws.
            JSONObject endObj = waypoints.getJSONObject(waypoints.length() - 1);

            Log.i(TAG, "Parsed Waypoints");

            // Sample the latitude to see if conversion is happening correctly
            Log.i(TAG, "Example Latitude");
            Log.i(TAG, startObj.getString("latitude"));

            // Convert the waypoint objects to Mapbox Points, and save them as static Native variables
            // so that they can be used across activities
            Point startPoint = Point.fromLngLat(startObj.getDouble("longitude") , startObj.getDouble("latitude"));
            Point endPoint = Point.fromLngLat(endObj.getDouble("longitude"), endObj.getDouble("latitude"));

            EmbeddedNavigationActivity.ORIGIN = startPoint;
            EmbeddedNavigationActivity.DESTINATION = endPoint;

            // Save the plugin instance to a static variable to avoid passing and maintaining references to the plugin
            EmbeddedNavigationActivity.CAPACITOR_PLUGIN = this;
        } catch (Exception err) {
            Log.i(TAG, "Waypoints Error");
            call.reject("Error");
            return;
        }

        // Reached only after every static field is set, so the activity reads this call's route.
        Context context = this.bridge.getContext();

        // Call the Navigation Activity
        Intent i = new Intent(context, EmbeddedNavigationActivity.class);
        this.bridge.getActivity().startActivity(i);

        // Resolves as soon as the activity is started, not when navigation ends. Later results
        // reach JS through sendEvent.
        call.success();
    }

    /**
     * Lets the navigation activity push events to JS listeners through the stored plugin instance.
     */
    public void sendEvent(String name, JSObject obj) {
        notifyListeners(name, obj);
    }

}
