/*
 * Stand-in for the Facebook Audience Network, Vungle, Startapp, IronSource, AdColony, Unity Ads and
 * AppLovin SDKs, none of which is pulled in. One instance is one ad placement of one network.
 */
package stub;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdNetwork {
    /** The placements shown, in order. */
    public static final List<String> SHOWN = Collections.synchronizedList(new ArrayList<>());

    private final String placement;
    private boolean loaded;

    public AdNetwork(String placement) {
        this.placement = placement;
    }

    /** Fetches nothing: the placement is ready at once. */
    public void load() {
        loaded = true;
    }

    /** Shows a loaded ad once; without a load there is nothing to show. */
    public void show() {
        if (!loaded) {
            Log.i("AdNetwork", placement + ": no ad loaded");
            return;
        }
        loaded = false;
        SHOWN.add(placement);
        Log.i("AdNetwork", placement + ": shown");
    }
}
