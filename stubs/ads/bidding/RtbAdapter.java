package ads.bidding;

/**
 * Stand-in for a real-time-bidding adapter of the ad SDK: it only knows its network's name.
 */
public class RtbAdapter {
    public final String name;

    public RtbAdapter(String name) {
        this.name = name;
    }
}
