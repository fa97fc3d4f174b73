// Stand-in for the ad SDK's native ad view: records the impression and reports taps as clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private final List<View> assetViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
        assetViews.add(view);
    }

    public void setIconView(View view) {
        assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        assetViews.add(view);
    }

    public void setHeadlineView(View view) {
        assetViews.add(view);
    }

    public void setBodyView(View view) {
        assetViews.add(view);
    }

    public void setNativeAd(NativeAd ad) {
        c4.c_2 listener = ad.getListener();
        View.OnClickListener click = v -> {
            if (listener != null) listener.v0();
        };
        setOnClickListener(click);
        for (View view : assetViews) {
            if (view != null) view.setOnClickListener(click);
        }
        // The impression is reported as soon as the ad is set, not when the view appears on screen
        // as in the SDK.
        if (listener != null) listener.f();
    }
}
