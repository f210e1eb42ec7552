package ads.bidding;

import android.os.Bundle;

/**
 * Stand-in for the ad SDK's client configuration: only the options an AdManager is built with.
 */
public class ClientConfig {
    public Bundle options;

    public ClientConfig(Bundle options) {
        this.options = options;
    }
}
