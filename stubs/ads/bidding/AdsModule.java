package ads.bidding;

/**
 * Stand-in for the ad SDK's dependency module: AdManagerProvider only takes it, it holds nothing.
 */
public class AdsModule {
}
