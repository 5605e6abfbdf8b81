/*
 * Starts the Capacitor bridge activity with the news browser, navigation and app rating plugins on
 * it.
 */
package mobile.cdllife.com;

import android.os.Bundle;

import com.dorvevan.navigation.DorveVanNavigation;
import com.dorvevan.newsbrowser.NewsBrowser;
import com.dorvevan.rating.NativeAppRating;
import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(NewsBrowser.class);
        registerPlugin(DorveVanNavigation.class);
        registerPlugin(NativeAppRating.class);
        // Registration comes before super.onCreate, which builds the bridge from the plugins
        // registered so far.
        super.onCreate(savedInstanceState);
    }
}
