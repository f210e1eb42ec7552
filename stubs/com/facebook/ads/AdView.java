package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the second ad network's banner: an empty view that never loads an ad
 * and so takes no room.
 */
public class AdView extends View {
    public final String placementId;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
