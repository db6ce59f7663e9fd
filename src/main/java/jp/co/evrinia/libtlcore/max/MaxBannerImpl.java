/*
 * Shows a banner ad along the bottom of the Cocos2d-x activity through the AppLovin MAX SDK,
 * driven by static calls from the game. Each static method posts its work to the UI thread, and
 * all of them share the static adView. setupBannerAd must run before showBannerAd or hideBannerAd,
 * because only setup assigns adView. Setup adds the banner hidden and starts loading. Show makes
 * it visible and resumes auto refresh, and hide reverses both. The singleton instance is the ad
 * view's listener, and its callbacks only log.
 */
package jp.co.evrinia.libtlcore.max;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxBannerImpl implements MaxAdViewAdListener {

    /**
     * Assigned on the UI thread by setupBannerAd and read by the show and hide tasks, which also
     * run on the UI thread.
     */
    private static MaxAdView adView;

    /**
     * Created eagerly so that setup can pass it to the ad view as the listener.
     */
    private static MaxBannerImpl manager = new MaxBannerImpl();

    private static MaxBannerImpl getInstance() {
        return manager;
    }

    private MaxAdView mBanner = null;
    private void setBanner(MaxAdView ad) {mBanner = ad;}
    private MaxAdView getBanner() {return mBanner;}

    public static void setupBannerAd(final String adUnitId) {
        Log.i("MAX", "BannerAd will setup.");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adView = new MaxAdView(adUnitId, Cocos2dxHelper.getActivity());
                adView.setListener(getInstance());
                // Stretch to the width of the screen
                final boolean isTablet = AppLovinSdkUtils.isTablet(Cocos2dxHelper.getActivity());
                // 90 dp on tablets and 50 dp otherwise, converted to pixels for the screen
                // density; for example, 50 dp at density 2.0 gives 100 px.
                final int heightPx = AppLovinSdkUtils.dpToPx(Cocos2dxHelper.getActivity(), isTablet ? 90 : 50);

                // Full width at the computed height, pinned to the bottom edge of the content
                // view.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
                layoutParams.gravity = Gravity.BOTTOM;

                adView.setLayoutParams(layoutParams);

                ViewGroup rootView = (ViewGroup) Cocos2dxHelper.getActivity().findViewById(android.R.id.content);
                rootView.addView(adView);
                // Hidden straight after it is added, so the banner takes no space until
                // showBannerAd; loadAd then fetches in the background.
                adView.setVisibility(View.GONE);
                adView.loadAd();
            }
        });
    }

    public static void showBannerAd() {
        Log.i("MAX", "BannerAd will show.");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.VISIBLE);
                // Refresh runs only while the banner is shown, and hideBannerAd stops it again.
                adView.startAutoRefresh();
            }
        });
    }

    public static void hideBannerAd() {
        Log.i("MAX", "BannerAd will hide.");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.GONE);
                adView.stopAutoRefresh();
            }
        });
    }

    public void destroyBannerAd() {
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d("MAX", "BannerAd did load.");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        Log.d("MAX", "BannerAd did fail to load.");
        this.destroyBannerAd();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("MAX", "BannerAd did hidden.");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        Log.d("MAX", "BannerAd did faild to display.");
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("MAX", "BannerAd did displayed.");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("MAX", "BannerAd did clicked.");
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        Log.d("MAX", "BannerAd did expand.");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.d("MAX", "BannerAd did collapsed.");
    }
}
