package bubble;

/**
 * Stand-in for the chat-heads library's arrangement: how the bubbles are laid out on screen.
 */
public abstract class BubbleState {
}
