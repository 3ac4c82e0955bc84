/*
 * Stand-in for the TT ad SDK's ad loader, not the real SDK. Every load answers on the main looper,
 * after TTAdSdk's response time: an error when the SDK is not initialised in this application or the
 * code id is empty, else ads built from the slot (none when TTAdSdk has no fill). A splash load
 * that would take longer than its timeout answers onTimeout instead. No network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int ERROR_NOT_INIT = 4001;
    static final int ERROR_NO_CODE_ID = 4002;

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** What a load answers: an error, or (when the slot allows) the ads. */
    private abstract static class Answer implements Runnable {
        private final Context mContext;
        private final AdSlot mSlot;

        Answer(Context context, AdSlot slot) {
            mContext = context;
            mSlot = slot;
        }

        abstract void onError(int code, String message);

        abstract void onAd();

        @Override
        public void run() {
            if (!TTAdSdk.isInitialised(mContext)) {
                onError(ERROR_NOT_INIT, "ad sdk not initialised");
            } else if (TextUtils.isEmpty(mSlot.getCodeId())) {
                onError(ERROR_NO_CODE_ID, "code id is empty");
            } else {
                onAd();
            }
        }
    }

    private static void answer(Answer answer) {
        StandIn.post(answer, TTAdSdk.getResponseMillis());
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        if (TTAdSdk.getResponseMillis() > timeout) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeout();
                }
            }, timeout);
            return;
        }
        answer(new Answer(mContext, slot) {
            void onError(int code, String message) {
                listener.onError(code, message);
            }

            void onAd() {
                listener.onSplashAdLoad(new TTSplashAd(mContext, slot));
            }
        });
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        answer(new Answer(mContext, slot) {
            void onError(int code, String message) {
                listener.onError(code, message);
            }

            void onAd() {
                listener.onBannerAdLoad(new TTBannerAd(mContext, slot));
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(new Answer(mContext, slot) {
            void onError(int code, String message) {
                listener.onError(code, message);
            }

            void onAd() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // When there is no fill, this stub hands an empty list to the load callback,
                // whereas the real SDK reports an error through onError.
                for (int i = 0; !TTAdSdk.isNoFill() && i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(mContext, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(new Answer(mContext, slot) {
            void onError(int code, String message) {
                listener.onError(code, message);
            }

            void onAd() {
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; !TTAdSdk.isNoFill() && i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeAd(mContext, slot));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        answer(new Answer(mContext, slot) {
            void onError(int code, String message) {
                listener.onError(code, message);
            }

            void onAd() {
                listener.onInteractionAdLoad(new TTInteractionAd(slot));
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(new Answer(mContext, slot) {
            void onError(int code, String message) {
                listener.onError(code, message);
            }

            void onAd() {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
                listener.onFullScreenVideoAdLoad(ad);
                // Both cached callbacks fire in the same looper turn as the load, whereas the real
                // SDK reports cached only once the video file has downloaded.
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(new Answer(mContext, slot) {
            void onError(int code, String message) {
                listener.onError(code, message);
            }

            void onAd() {
                TTRewardVideoAd ad = new TTRewardVideoAd(slot);
                listener.onRewardVideoAdLoad(ad);
                // As with the full-screen video, cached is reported at once rather than after the
                // real SDK's video download.
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
