/*
 * Reports a single tap on a RecyclerView row as onItemClick and a long press as onItemLongClick,
 * each with the row's adapter position. Every intercepted event is fed to one GestureDetector: a
 * tap is recognised when the detector reports the event as handled, while the long press is caught
 * inside the detector's own callback. The listener never claims the touch stream, so the list
 * keeps scrolling and handling touches as before.
 */
package util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.MessageListAdapter;

/**
 * Turns taps and long presses on a list's rows into onItemClick and onItemLongClick calls.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public final MessageListAdapter.ItemClickListener listener;
    public final GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final MessageListAdapter.ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes the detector report the tap's up event as handled,
                // which is the signal onInterceptTouchEvent uses to fire a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A press between rows or past the last row finds no child and is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The row lookup runs first, so an event outside every row never reaches the detector at
        // all.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // False keeps the events with the RecyclerView, so onTouchEvent below is never called for
        // them.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
