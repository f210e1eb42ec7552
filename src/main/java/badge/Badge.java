package badge;

/**
 * A small count mark drawn on a chat head.
 */
public interface Badge {
    void setText(String text);

    void setSize(int size);

    void setColors(int textColor, int backgroundColor);
}
