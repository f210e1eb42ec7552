package bubble;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the chat-heads library's view adapter: the bubble's picture and its expanded view.
 */
public interface BubbleImageProvider<T> {
    View onAttach(T key, Bubble bubble, ViewGroup holder);

    void onDetach(T key, Bubble bubble, ViewGroup holder);

    Drawable getBubbleDrawable(T key);

    void onRemove(T key, Bubble bubble, ViewGroup holder);
}
