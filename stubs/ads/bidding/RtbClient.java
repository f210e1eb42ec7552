package ads.bidding;

import android.os.RemoteException;

/**
 * Stand-in for the ad SDK's remote bidding client, which creates adapters across a process
 * boundary and so may fail with RemoteException.
 */
public interface RtbClient {
    RtbAdapter createAdapter(String name) throws RemoteException;
}
