package bubble;

/**
 * Stand-in for the chat-heads library's free-floating arrangement: bubbles stay where they were put.
 */
public class FloatingBubble extends BubbleState {
}
