/*
 * Dagger factory that, on every get(), reads the Context and ClientConfig from their providers and
 * builds an AdManager from the Context plus the config's options.
 */
package ads.bidding;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AdManagerProvider implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<ClientConfig> configProvider;

    public AdManagerProvider(AdsModule module, Provider<Context> contextProvider, Provider<ClientConfig> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        ClientConfig config = this.configProvider.get();
        // Each call builds a fresh AdManager, so nothing is cached here.
        AdManager adManager = new AdManager(context, config.options);
        Preconditions.checkNotNull(adManager, "Cannot return null from a non-@Nullable @Provides method");
        return adManager;
    }
}
