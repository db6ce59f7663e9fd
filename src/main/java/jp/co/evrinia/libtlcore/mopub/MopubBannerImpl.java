/*
 * Creates one MoPub banner per process and drives it from static calls, each of which posts its
 * view work to the UI thread of the Cocos2d-x activity. setupBannerAd builds the view tree, starts
 * a load and adds the tree to the activity hidden. The tree is a full-screen RelativeLayout
 * holding a horizontally centered LinearLayout, which holds the MoPubView. showBannerAd reloads
 * the ad, sizes the frame and reveals the container at the bottom of the screen, while
 * hideBannerAd only hides the container. Both return at once unless setup has stored the banner,
 * and the listener callbacks only log.
 */
package jp.co.evrinia.libtlcore.mopub;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MopubBannerImpl implements MoPubView.BannerAdListener {
    private MoPubView banner;
    private RelativeLayout container;
    private LinearLayout frame;

    /**
     * Single shared instance. The static entry points and the banner's listener all go through it,
     * so every call shares the three view fields.
     */
    private static MopubBannerImpl instance = new MopubBannerImpl();

    private static MopubBannerImpl getInstance(){
        return instance;
    }

    public MopubBannerImpl() {
        banner = null;
        container = null;
        frame = null;
    }

    private void setBanner(MoPubView banner) {
        this.banner = banner;
    }

    private MoPubView getBanner() {
        return this.banner;
    }

    private void setContainer(RelativeLayout container) {
        this.container = container;
    }

    private RelativeLayout getContainer() {
        return this.container;
    }

    private void setFrame(LinearLayout frame) {
        this.frame = frame;
    }

    private LinearLayout getFrame() {
        return this.frame;
    }

    public static void setupBannerAd(final String adUnitId) {
        Log.i("MOPUB", "BannerAd will setup");

        // A stored banner means setup already ran, so a repeat call keeps the existing view tree
        // instead of adding a second one to the activity.
        if (isBannerSetup()) {
            return;
        }

        //create MoPubView
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MoPubView banner = new MoPubView(Cocos2dxHelper.getActivity());
                banner.setAdUnitId(adUnitId);
                banner.setBannerAdListener(getInstance());
                banner.loadAd();
                getInstance().setBanner(banner);

                RelativeLayout container = new RelativeLayout(Cocos2dxHelper.getActivity());
                LinearLayout frame = new LinearLayout(Cocos2dxHelper.getActivity());
                frame.setGravity(Gravity.CENTER_HORIZONTAL);
                frame.addView(banner);
                container.addView(frame);
                // The tree starts invisible, so the banner takes no visible space until
                // showBannerAd is called.
                container.setVisibility(View.INVISIBLE);
                getInstance().setContainer(container);
                getInstance().setFrame(frame);
                Cocos2dxHelper.getActivity().addContentView(container,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public static void showBannerAd(final int height) {
        Log.i("MOPUB", "BannerAd will show");

        // Until setup's posted task has stored the banner, showing does nothing, so show has to
        // come after setup has taken effect.
        if (!isBannerSetup()) {
            return;
        }

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().getBanner().loadAd();

                // The frame's height is the requested height plus 50, scaled from dp to pixels by
                // the display density. Height 0 at density 2.0 gives (0+50)*2.0 = 100 px, and
                // height 10 at density 3.0 gives 180 px; the cast drops any fraction.
                final int fixHeight = 50;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)((height+fixHeight) * Cocos2dxHelper.getActivity().getResources().getDisplayMetrics().density));
                // Because the frame is bottom-aligned inside the full-screen container, the frame
                // and the centered banner in it sit at the bottom edge of the activity.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                getInstance().getFrame().setLayoutParams(params);
                getInstance().getContainer().setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideBannerAd() {
        Log.i("MOPUB", "BannerAd will hide");

        if (!isBannerSetup()) {
            return;
        }

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().getContainer().setVisibility(View.INVISIBLE);
            }
        });
    }

    private static boolean isBannerSetup() {
        return getInstance().getBanner() != null;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.i("MOPUB", "BannerAd did load");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.i("MOPUB", "BannerAd failed load");
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Log.i("MOPUB", "BannerAd did clicked");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        Log.i("MOPUB", "BannerAd did expanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Log.i("MOPUB", "BannerAd did collapsed");
    }
}
