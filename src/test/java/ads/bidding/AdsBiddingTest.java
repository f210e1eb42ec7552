/*
 * Checks that the manager provider builds a new AdManager from its context and config suppliers on
 * each get. It also checks that the adapter registry replaces a name's adapter when it is created
 * again, and keeps the previous adapter when the factory throws.
 */
package ads.bidding;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsBiddingTest {

    @Test
    public void providerBuildsANewManagerFromContextAndOptionsOnEveryCall() {
        Context context = RuntimeEnvironment.getApplication();
        ClientConfig config = new ClientConfig(new Bundle());
        // The suppliers return the same objects on every call, so the identity checks below show
        // the manager holds exactly what was supplied.
        AdManagerProvider provider = new AdManagerProvider(new AdsModule(), () -> context, () -> config);
        AdManager first = (AdManager) provider.get();
        AdManager second = (AdManager) provider.get();
        assertNotSame(first, second);
        assertSame(context, first.context);
        assertSame(config.options, first.options);
    }

    @Test
    public void registryKeepsOneAdapterPerNameAndTheOldOneWhenCreationFails() {
        // A one-element array lets the lambda see the flag flipped later, since a captured local
        // must be effectively final.
        final boolean[] failing = {false};
        RtbAdapterRegistry registry = new RtbAdapterRegistry(name -> {
            if (failing[0]) throw new RemoteException("gone");
            return new RtbAdapter(name);
        });
        registry.createAdapter("net");
        RtbAdapter first = registry.getAdapter("net");
        registry.createAdapter("net");
        RtbAdapter second = registry.getAdapter("net");
        assertNotSame(first, second);
        failing[0] = true;
        // The factory now throws RemoteException, and the registry still returns the second
        // adapter for the name.
        registry.createAdapter("net");
        assertSame(second, registry.getAdapter("net"));
        // A name that was never created gives null.
        assertNull(registry.getAdapter("other"));
    }
}
