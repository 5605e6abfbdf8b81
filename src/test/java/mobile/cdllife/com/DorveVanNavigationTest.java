/*
 * Robolectric tests that call the DorveVanNavigation plugin's navigate method the way the JS side
 * does, start the activity from the intent it launched and read the route its NavigationView began
 * guidance on. They check the truck profile and limits in the request URL, the default profile
 * after a truck run, rejection without waypoints, and location events reaching JS only while the
 * screen is resumed. JUnit makes a new instance, and so a new JsSide, for each test.
 */
package mobile.cdllife.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dorvevan.navigation.EmbeddedNavigationActivity;
import com.mapbox.navigation.base.route.NavigationRoute;
import com.mapbox.navigation.dropin.NavigationView;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DorveVanNavigationTest {

    /**
     * Two points about 5.6 km apart in latitude and 2.6 km in longitude, roughly 6.1 km in all,
     * which clears the 5000 m check in guidedRoute.
     */
    private static final String WAYPOINTS =
        "'waypoints':[{'latitude':38.9,'longitude':-77.03},{'latitude':38.95,'longitude':-77.0}]";
    /**
     * Every limit is sent as a string; the URL check expects axle_load under max_axle_load and
     * max_weight as 36.0, the text of a Double.
     */
    private static final String TRUCK = "'truck':{'allow_hazmat':'true','axle_load':'9','maneuver_penalty':'30',"
        + "'max_height':'4.1','max_length':'16','max_width':'2.6','max_weight':'36','toll_cost':'1',"
        + "'toll_penalty':'50','tolls_bias':'0.5'}";

    private final JsSide js = new JsSide();

    private String navigate(String options) throws InterruptedException {
        // Single quotes become double quotes, then JSONObject.quote sends the whole options object
        // as one escaped JSON string under options, not as a nested object.
        String json = options.replace('\'', '"');
        return js.call("nav", "DorveVanNavigation", "navigate", "{\"options\":" + JSONObject.quote(json) + "}");
    }

    /** Navigates, shows the started screen and returns the route guidance started on. */
    private NavigationRoute guidedRoute(String options) throws InterruptedException {
        String reply = navigate(options);
        assertTrue(reply, reply.contains("\"success\":true"));
        Intent started = js.nextStartedActivity();
        // setup runs the activity through create, start and resume, after which its NavigationView
        // holds the routes guidance started on.
        EmbeddedNavigationActivity screen = Robolectric.buildActivity(EmbeddedNavigationActivity.class, started).setup().get();
        List<NavigationRoute> routes = ((NavigationView) screen.findViewById(R.id.navigationView)).getApi().getRoutes();
        assertEquals(1, routes.size());
        assertTrue(routes.get(0).getDistance() > 5000);
        return routes.get(0);
    }

    @Test
    public void navigateWithTruckDataRequestsATruckRoute() throws InterruptedException {
        NavigationRoute route = guidedRoute("{" + WAYPOINTS + "," + TRUCK + "}");
        assertEquals("truck", route.getRouteOptions().getProfile());
        String url = route.getRouteOptions().toUrl("token").toString();
        // Coordinates follow the profile as longitude,latitude pairs joined by semicolons.
        assertTrue(url, url.startsWith("https://api.mapbox.com/directions/v5/mapbox/truck/-77.03,38.9;-77.0,38.95?"));
        for (String limit : new String[] {"max_height=4.1", "max_weight=36.0", "max_width=2.6", "allow_hazmat=true",
                "max_axle_load=9", "maneuver_penalty=30", "max_length=16", "toll_cost=1", "toll_penalty=50", "tolls_bias=0.5"}) {
            // The ampersands on both sides match whole parameters, so max_height=4.15 would not
            // pass for max_height=4.1; access_token is appended last, so a trailing ampersand
            // exists.
            assertTrue(limit, url.contains("&" + limit + "&"));
        }
    }

    @Test
    public void truckDataWithEmptyLimitsStillRequestsATruckRoute() throws InterruptedException {
        // The regex empties every quoted value, e.g. 'max_height':'4.1' becomes 'max_height':'',
        // so the truck object is present but carries no limits.
        NavigationRoute route = guidedRoute("{" + WAYPOINTS + "," + TRUCK.replaceAll(":'[^']*'", ":''") + "}");
        assertEquals("truck", route.getRouteOptions().getProfile());
        assertFalse(route.getRouteOptions().toUrl("token").toString().contains("max_height"));
    }

    @Test
    public void navigateWithoutTruckDataRequestsTheDefaultProfile() throws InterruptedException {
        // An earlier truck navigation must not leave the truck profile on.
        navigate("{" + WAYPOINTS + "," + TRUCK + "}");
        // Takes the first run's intent off the queue so guidedRoute reads the second one.
        js.nextStartedActivity();
        NavigationRoute route = guidedRoute("{" + WAYPOINTS + "}");
        assertEquals("driving-traffic", route.getRouteOptions().getProfile());
        assertFalse(route.getRouteOptions().toUrl("token").toString().contains("max_height"));
    }

    @Test
    public void optionsWithoutWaypointsRejectAndStartNothing() throws InterruptedException {
        // An empty waypoint list must reject with the message Error before any screen is launched.
        String reply = navigate("{'waypoints':[]}");
        assertTrue(reply, reply.contains("\"success\":false") && reply.contains("\"message\":\"Error\""));
        assertNull(js.nextStartedActivity());
    }

    @Test
    public void locationFixesReachJsWhileTheScreenIsResumed() throws InterruptedException {
        // Location updates need ACCESS_FINE_LOCATION; without the grant no fix would reach the
        // observer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        js.listen("DorveVanNavigation", "user-location-updated");
        navigate("{" + WAYPOINTS + "}");
        ActivityController<EmbeddedNavigationActivity> screen =
            Robolectric.buildActivity(EmbeddedNavigationActivity.class, js.nextStartedActivity()).setup();

        simulateFix(38.91);
        String reply = js.lastReply();
        assertTrue(reply, reply.contains("\"callbackId\":\"on-user-location-updated\"")
            && reply.contains("\"lat\":\"38.91\"") && reply.contains("\"lon\":\"-77.02\""));

        // Pausing detaches the resumed observer, and with none left the location updates are
        // removed, so the 38.92 fix sends nothing and the last reply stays the earlier event.
        screen.pause();
        simulateFix(38.92);
        assertFalse(js.lastReply().contains("38.92"));
    }

    /**
     * Delivers a GPS fix at the given latitude and longitude -77.02 through Robolectric's
     * LocationManager shadow to the registered listeners.
     */
    private static void simulateFix(double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(-77.02);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }
}
