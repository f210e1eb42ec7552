package ads.bidding;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the ad SDK's manager: it keeps the context and options it was built with and loads
 * no ads.
 */
public class AdManager {
    public final Context context;
    public final Bundle options;

    public AdManager(Context context, Bundle options) {
        this.context = context;
        this.options = options;
    }
}
