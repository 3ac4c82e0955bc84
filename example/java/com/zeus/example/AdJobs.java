/*
 * Runs each ad kind the ad plug-in offers through one scripted session on Robolectric's paused
 * main looper, printing every listener call through proxies made by printing. For each ad, run
 * sets the listener before load or show so no callback is missed. It then advances the looper with
 * idle or idleFor so posted and delayed work fires, and destroys the ad before the next one.
 * Splash, banner and native ads each get a fresh full-screen container from box. run needs
 * ZeusSDK.init to have created an ad plug-in: otherwise getAdPlugin returns null and the first
 * getClass call throws.
 */
package com.zeus.example;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.core.impl.ZeusSDK;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's ads: a splash, a banner, an interstitial, a reward video, a full-screen video and a native
 * ad through the ad plug-in the start created, printing each listener call. The ad SDK is the stand-in
 * in stubs/: its ads are local views, a video plays five seconds to its end.
 */
public class AdJobs {

    public static void run(Activity activity, PrintStream out) {
        // idle runs only tasks already due; idleFor also moves the looper's clock forward so
        // delayed tasks run without real waiting.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Flushes work already posted to the main looper, so the printout that follows begins from
        // an empty queue.
        looper.idle();
        IAdPluginAdapter plugin = ZeusSDK.getInstance().getAdPlugin();
        out.println("[ads] plug-in " + plugin.getClass().getName());

        // the device's launcher knows the game's icon, which the splash shows while it loads
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), new ColorDrawable(0xFF2E7D32));
        // The splash box is added to the activity before show and removed after destroy, so it
        // does not sit over the later ads.
        FrameLayout splashBox = box(activity);
        ISplashAd splash = plugin.getSplashAd(activity, "887000001", null, "Have fun", "launch");
        splash.setAdListener(printing(ISplashAdListener.class, "splash", out));
        splash.show(activity, splashBox, 0, "launch");
        looper.idle();
        out.println("[splash] waits for its countdown");
        // Seven seconds of looper time pass at once, so delayed callbacks the splash posted run
        // now and print before destroy.
        looper.idleFor(Duration.ofSeconds(7));
        splash.destroy();
        ((ViewGroup) splashBox.getParent()).removeView(splashBox);

        FrameLayout bannerBox = box(activity);
        IBannerAd banner = plugin.getBannerAd(activity, "945000002");
        banner.setAdListener(printing(IBannerAdListener.class, "banner", out));
        banner.show(activity, bannerBox, "home");
        looper.idle();
        out.println("[banner] container holds " + bannerBox.getChildCount() + " view; the player taps it");
        // The banner's view is found by its tag "ad"; findViewWithTag returns null when no child
        // carries it, and the click would then throw.
        bannerBox.findViewWithTag("ad").performClick();
        banner.hide();
        banner.destroy();

        IInterstitialAd interstitial = plugin.getInterstitialAd(activity, "946000003");
        interstitial.setAdListener(printing(IInterstitialAdListener.class, "interstitial", out));
        // The load gets its own printing listener, so load answers print as "interstitial load",
        // apart from the show callbacks.
        interstitial.load(printing(OnAdLoadListener.class, "interstitial load", out));
        looper.idle();
        // isReady is read only after idle, so the asynchronous load answer has already arrived.
        out.println("[interstitial] ready=" + interstitial.isReady());
        // isReward false means this show pays no reward, so onAdReward and onAdRewardFailed are
        // not expected.
        interstitial.show(activity, "pause", false);
        looper.idleFor(Duration.ofSeconds(6));
        interstitial.destroy();

        IRewardVideoAd reward = plugin.getRewardVideoAd(activity, "947000004");
        reward.setAdListener(printing(IRewardVideoAdListener.class, "reward video", out));
        reward.load(printing(OnAdLoadListener.class, "reward video load", out));
        looper.idle();
        reward.show(activity, "revive");
        out.println("[reward video] the player watches to the end");
        // Six seconds cover the five-second playback plus one, so the finish, reward and close
        // callbacks print before destroy.
        looper.idleFor(Duration.ofSeconds(6));
        reward.destroy();

        IFullScreenVideoAd fullScreen = plugin.getFullScreenVideoAd(activity, "948000005");
        fullScreen.setAdListener(printing(IFullScreenVideoAdListener.class, "full-screen video", out));
        fullScreen.load(printing(OnAdLoadListener.class, "full-screen video load", out));
        looper.idle();
        fullScreen.show(activity, "level_end");
        looper.idle();
        out.println("[full-screen video] the player taps Skip");
        // The full-screen video shows in a Dialog; its Skip button is the view tagged "skip" in
        // that dialog's decor view.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("skip").performClick();
        // One second lets callbacks posted by the skip, such as the close, run before destroy.
        looper.idleFor(Duration.ofSeconds(1));
        fullScreen.destroy();

        FrameLayout nativeBox = box(activity);
        INativeAd nativeAd = plugin.getNativeAd(activity, "949000006");
        nativeAd.setAdListener(printing(INativeAdListener.class, "native", out));
        nativeAd.load(printing(OnAdLoadListener.class, "native load", out));
        looper.idle();
        nativeAd.show(activity, nativeBox, "shop");
        looper.idle();
        out.println("[native] container holds " + nativeBox.getChildCount() + " view; the game hides it");
        nativeAd.hide();
        nativeAd.destroy();
        // The final idleFor flushes callbacks posted by hide and destroy, so they print before run
        // returns.
        looper.idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each call stacks a new match-parent FrameLayout over the activity's content, and it stays
     * there until a caller removes it.
     */
    private static FrameLayout box(Activity activity) {
        FrameLayout box = new FrameLayout(activity);
        activity.addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return box;
    }

    /** A listener that prints each call: "[banner] onAdShow [TT_AD, home]". */
    private static <T> T printing(Class<T> type, final String name, final PrintStream out) {
        // Builds a dynamic proxy of the listener interface whose handler prints the name, the
        // method and its arguments.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object's own methods need answers: equals by identity, hashCode by identityHashCode,
            // toString by the name. Falling through would print them and return null, and a null
            // hashCode cannot be unboxed to int.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
            }
            // Methods without parameters get args == null and print bare, e.g. "[interstitial
            // load] onAdLoaded".
            out.println("[" + name + "] " + method.getName() + (args != null ? " " + Arrays.toString(args) : ""));
            // null is a valid return here because every listener method these proxies implement
            // returns void.
            return null;
        }));
    }
}
