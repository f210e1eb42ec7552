/*
 * Holds RTB adapters made by the RtbClient, keyed by name, in a concurrent map; getAdapter returns
 * null until createAdapter has succeeded for that name.
 */
package ads.bidding;

import android.os.RemoteException;

import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;

public final class RtbAdapterRegistry {
    public final ConcurrentHashMap<String, RtbAdapter> adapters = new ConcurrentHashMap<>();
    public final RtbClient rtbClient;

    public RtbAdapterRegistry(RtbClient rtbClient) {
        this.rtbClient = rtbClient;
    }

    public final void createAdapter(String name) {
        try {
            // A second create under the same name replaces the earlier adapter; a RemoteException
            // is only logged and leaves the map unchanged.
            this.adapters.put(name, this.rtbClient.createAdapter(name));
        } catch (RemoteException e) {
            AdLog.error("Couldn't create RTB adapter : ", e);
        }
    }

    @CheckForNull
    public final RtbAdapter getAdapter(String name) {
        if (this.adapters.containsKey(name)) {
            return this.adapters.get(name);
        }
        return null;
    }
}
