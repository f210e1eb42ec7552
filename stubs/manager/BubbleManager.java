package manager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import bubble.Bubble;
import bubble.BubbleImageProvider;
import bubble.BubbleListener;
import bubble.BubbleState;
import helper.BubblePositioner;

/**
 * Stand-in for the chat-heads library's manager. Each bubble is an overlay window showing the
 * provider's drawable; a tap selects it, which expands its chat view (from the provider's
 * onAttach) into a holder window below the bubbles; a second tap or minimize collapses it
 * (onDetach); a long press removes the bubble (onRemove, then the listener's onBubbleRemoved).
 */
public class BubbleManager<T extends Serializable> {
    public final Context context;
    public final BubbleLoader loader;
    public final List<Bubble<T>> bubbles = new ArrayList<>();
    public final int size;
    public BubblePositioner config;
    public BubbleImageProvider<T> viewAdapter;
    public BubbleListener listener;
    public BubbleState arrangement;
    public FrameLayout holder;
    public Bubble<T> expanded;

    public BubbleManager(Context context, BubbleLoader loader) {
        this.context = context;
        this.loader = loader;
        this.size = (int) (56 * context.getResources().getDisplayMetrics().density);
        this.config = new BubblePositioner(context, 0, 0);
    }

    public void setConfig(BubblePositioner config) {
        this.config = config;
    }

    public void setViewAdapter(BubbleImageProvider<T> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public void setListener(BubbleListener listener) {
        this.listener = listener;
    }

    public void setArrangement(Class<? extends BubbleState> type, Bundle extras) {
        BubbleState old = arrangement;
        try {
            arrangement = type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        listener.onStateChanged(old, arrangement);
    }

    public BubbleState getActiveArrangement() {
        return arrangement;
    }

    public List<Bubble<T>> getBubbles() {
        return bubbles;
    }

    public Bubble<T> findBubbleByKey(T key) {
        for (Bubble<T> bubble : bubbles) {
            if (bubble.getKey().equals(key)) return bubble;
        }
        return null;
    }

    /**
     * Shows a new bubble beside the others; an animated one springs down to its place.
     */
    public Bubble<T> addBubble(T key, boolean sticky, boolean animated) {
        final Bubble<T> bubble = new Bubble<>(context, key);
        bubble.setImageDrawable(viewAdapter.getBubbleDrawable(key));
        final WindowManager.LayoutParams params = loader.params(size, size, config.x + bubbles.size() * size, config.y);
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        bubble.setOnClickListener(v -> {
            if (expanded == bubble) minimize(true);
            else selectBubble(bubble.getKey());
        });
        bubble.setOnLongClickListener(v -> {
            removeBubble(bubble);
            return true;
        });
        bubble.getVerticalSpring().addListener(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                listener.onBubbleAnimateStart(bubble);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                params.y = (int) spring.getCurrentValue();
                if (bubbles.contains(bubble)) loader.move(bubble, params);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                listener.onBubbleAnimateEnd(bubble);
            }
        });
        bubble.getVerticalSpring().setCurrentValue(animated ? 0 : config.y);
        bubbles.add(bubble);
        loader.show(bubble, params);
        listener.onBubbleAdded(key);
        bubble.getVerticalSpring().setEndValue(config.y);
        return bubble;
    }

    /**
     * Expands the bubble's chat view in place of any other; while a chat view is being collapsed
     * it does nothing.
     */
    public void selectBubble(T key) {
        Bubble<T> bubble = findBubbleByKey(key);
        if (bubble == null) return;
        if (expanded == bubble || holder != null && expanded == null) return;
        if (expanded != null) collapse();
        holder = new FrameLayout(context);
        loader.show(holder, loader.params(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, config.y + size));
        expanded = bubble;
        viewAdapter.onAttach(key, bubble, holder);
    }

    /**
     * Collapses the expanded chat view, if any; the bubbles stay.
     */
    public void minimize(boolean animated) {
        if (expanded != null) collapse();
    }

    /**
     * What the user's long press does: the bubble and its chat view go.
     */
    public void removeBubble(Bubble<T> bubble) {
        if (expanded == bubble) {
            viewAdapter.onRemove(bubble.getKey(), bubble, holder);
            loader.hide(holder);
            holder = null;
            expanded = null;
        } else {
            viewAdapter.onRemove(bubble.getKey(), bubble, new FrameLayout(context));
        }
        bubbles.remove(bubble);
        loader.hide(bubble);
        listener.onBubbleRemoved(bubble.getKey(), true);
    }

    private void collapse() {
        Bubble<T> bubble = expanded;
        expanded = null;
        viewAdapter.onDetach(bubble.getKey(), bubble, holder);
        loader.hide(holder);
        holder = null;
    }
}
