package bubble;

/**
 * Stand-in for the chat-heads library's listener of bubble events.
 */
public interface BubbleListener {
    void onBubbleRemoved(Object key, boolean byUser);

    void onBubbleAnimateEnd(Bubble bubble);

    void onStateChanged(BubbleState oldState, BubbleState newState);

    void onBubbleAnimateStart(Bubble bubble);

    void onBubbleAdded(Object key);
}
