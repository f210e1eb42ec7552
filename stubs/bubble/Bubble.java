package bubble;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import java.io.Serializable;

/**
 * Stand-in for the chat-heads library's bubble: a view showing the provider's drawable, whose
 * vertical position on screen follows a rebound Spring.
 */
public class Bubble<T extends Serializable> extends ImageView {
    public final T key;
    public final Spring verticalSpring = SpringSystem.create().createSpring();

    public Bubble(Context context, T key) {
        super(context);
        this.key = key;
    }

    public T getKey() {
        return key;
    }

    public Spring getVerticalSpring() {
        return verticalSpring;
    }
}
