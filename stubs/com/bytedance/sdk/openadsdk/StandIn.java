/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: what its ad objects
 * share. No network: an ad is built from its slot, and its view is a label "<kind> ad <code id>".
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StandIn {
    /** The stand-in's ads open a page; none is a download ad. */
    static final int INTERACTION_TYPE = 2;
    static final long VIDEO_MILLIS = 5000L;

    interface Video {
        void show();

        void click();

        void complete();

        void skip();

        void close();
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** The ad itself (tag "ad"): a tap on it is the user's click. */
    static TextView label(Context context, AdSlot slot, String kind, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(kind + " ad " + slot.getCodeId());
        view.setTag("ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFDDE6F0);
        view.setOnClickListener(click);
        return view;
    }

    /** An express ad view: the ad and its dislike button, a word (tag "dislike"). */
    static FrameLayout express(Context context, AdSlot slot, View.OnClickListener click, View.OnClickListener dislike) {
        FrameLayout view = new FrameLayout(context);
        view.addView(label(context, slot, "Express", click));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTag("dislike");
        close.setOnClickListener(dislike);
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    /** Runs show once, a looper turn after the view is first on screen, as a real ad reports its impression. */
    static void onShown(View view, final Runnable show) {
        if (view.isAttachedToWindow()) {
            post(show, 0);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(show, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A full-screen ad window over the activity; its button (tag: the word in lower case) closes it. */
    static Dialog screen(Activity activity, View content, String word, final Runnable onButton) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(activity);
        button.setText(word);
        button.setTag(word.toLowerCase());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onButton.run();
            }
        });
        root.addView(button);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** Plays a video ad: it shows, plays VIDEO_MILLIS to its end and closes; "Skip" ends it at once. */
    static void play(Activity activity, AdSlot slot, final Video video) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Dialog[] dialog = new Dialog[1];
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                video.complete();
                dialog[0].dismiss();
                video.close();
            }
        };
        View content = label(activity, slot, "Video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.click();
            }
        });
        dialog[0] = screen(activity, content, "Skip", new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(end);
                video.skip();
                video.close();
            }
        });
        onShown(content, new Runnable() {
            @Override
            public void run() {
                video.show();
                handler.postDelayed(end, VIDEO_MILLIS);
            }
        });
    }
}
