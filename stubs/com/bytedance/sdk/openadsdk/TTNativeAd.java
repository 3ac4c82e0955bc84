/*
 * Stand-in for the TT ad SDK's self-rendered native ad, not the real SDK. Its image is a local file
 * (no network) of the slot's size; once the caller's views are registered, the ad reports its show
 * when they are on screen, and taps on the click and creative views report clicks (the caller's
 * own close view opens the dislike dialog).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    private final List<TTImage> mImages = new ArrayList<>();

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(Context context, AdSlot slot) {
        int width = Math.max(1, slot.getImageWidth());
        int height = Math.max(1, slot.getImageHeight());
        File file = new File(context.getCacheDir(), "tt_ad_" + slot.getCodeId() + "_" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            image.eraseColor(0xFFDDE6F0);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            mImages.add(new TTImage(width, height, Uri.fromFile(file).toString()));
        } catch (Exception e) {
            // no image: getImageList() is empty
        }
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF808080);
        return logo;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    public List<TTImage> getImageList() {
        return mImages;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
        StandIn.onShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }
}
