/*
 * Wraps WindowManager directly: each view is its own overlay window, TYPE_APPLICATION_OVERLAY from
 * Android O on and TYPE_PHONE before, placed from the top-left.
 */
package manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Stand-in for the chat-heads library's host: puts views in overlay windows over other apps.
 */
public class BubbleLoader {
    public final WindowManager windowManager;

    public BubbleLoader(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public WindowManager.LayoutParams params(int width, int height, int x, int y) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        return params;
    }

    public void show(View view, WindowManager.LayoutParams params) {
        windowManager.addView(view, params);
    }

    public void move(View view, WindowManager.LayoutParams params) {
        windowManager.updateViewLayout(view, params);
    }

    public void hide(View view) {
        windowManager.removeView(view);
    }
}
