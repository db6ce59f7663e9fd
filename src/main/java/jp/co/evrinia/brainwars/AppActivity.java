/*
 * Hosts the game in a Cocos2d-x activity that loads the brainwars native library, selects the
 * Google Play store path, starts an asynchronous license check and copies launch data from typed
 * push intents into GlobalDataManager. Lifecycle callbacks are forwarded to AdManager, Flurry and,
 * when storeType is Amazon, AmazonStoreManager. Each result from a started activity goes first to
 * the Twitter, Facebook and image handlers, then to one handler chosen through the
 * ActivityRequestCodes enum. The instance from the latest onCreate is kept in a static field, so
 * static callers and the license dialogs can reach it.
 */
package jp.co.evrinia.brainwars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.facebook.internal.CallbackManagerImpl;
import com.flurry.android.FlurryAgent;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import jp.co.evrinia.brainwars.billing.IabHelper;
import jp.co.evrinia.brainwars.managers.AdManager;
import jp.co.evrinia.brainwars.managers.AmazonStoreManager;
import jp.co.evrinia.brainwars.managers.GlobalDataManager;
import jp.co.evrinia.brainwars.managers.GooglePlayStoreManager;
import jp.co.evrinia.brainwars.managers.SNSManager_android_fb;
import jp.co.evrinia.brainwars.otherparts.ImagePicker;
import jp.co.evrinia.brainwars.utils.DeviceUtil;
import jp.co.evrinia.libtlcore.image.ImageManager;
import jp.co.evrinia.libtlcore.image.picker.ImagePickerManager;
import jp.co.evrinia.libtlcore.resource.ResourceNameHolder;
import jp.co.evrinia.libtlcore.social.request.sdk.FacebookSDKManager;
import jp.co.evrinia.libtlcore.twitter.authentication.oauth.TwitterOAuthHandler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public class AppActivity extends Cocos2dxActivity {
    // 唯一のインスタンス
    private static Activity activity = null;

    static {
        // Loaded in the static initializer, so native methods such as initializeGlobalDataManager
        // are bound before any instance runs.
        System.loadLibrary("brainwars");
    }

    /**
     * Implemented in the native library. It is called from onCreate only when the launching intent
     * has a type, just before that intent's push data is stored.
     */
    private native void initializeGlobalDataManager();

    /**
     * ストアの種類を表す列挙型
     */
    public enum StoreType {
        /**
         * Store codes 2 and 3 identify the stores; getStoreName turns the chosen constant into the
         * string google or amazon.
         */
        GOOGLE_PLAY(2), AMAZON_APP_STORE(3);
        private final int storeCode;
        StoreType(int storeCode) { this.storeCode = storeCode; }
        public int getStoreCode() { return this.storeCode; }
        /**
         * Linear search by code: 2 gives GOOGLE_PLAY, 3 gives AMAZON_APP_STORE, and any other
         * code, such as 1, gives null, so callers must check the result.
         */
        public static StoreType toEum(int request) {
            for (StoreType eum : StoreType.values()) {
                if (request == eum.storeCode) {
                    return eum;
                }
            }
            return null;
        }
    }

    //ライセンス確認用
    private static final String BASE64_PUBLIC_KEY =
            "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Kept in fields so the retry button in the license dialog can run checkAccess again with the
     * same checker and callback.
     */
    private LicenseChecker licenseChecker;
    private LicenseCheckerCallback licenseCheckerCallback;

    private static final int TARGET_APP_STORE_TYPE = 1;
    private Cocos2dxWebViewHelper mWebViewHelper = null;
    private StoreType storeType = null;
    public IabHelper mHelper;             //PlatStore支払い成功状態確認用 IabHelperインスタンス
    public String admRegisterId;          //AmazonDeviceMessage用

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //仮想ボタンを使う
        setEnableVirtualButton(true);

        super.onCreate(savedInstanceState);

        // Set before the rest of setup so getActivity returns this instance to the license
        // callback and other static callers; a later onCreate replaces it.
        activity = this;
        // Created once per instance, after super.onCreate, on the frame layout the base activity
        // holds at that point.
        if (mWebViewHelper == null) {
            mWebViewHelper = new Cocos2dxWebViewHelper(mFrameLayout);
        }

        //Google Play Store用の処理
        onCreateForPlayStore();

        //ライセンス確認
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        licenseCheckerCallback = new MyLicenseCheckerCallback();
        licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
                new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
        // checkAccess returns at once; the outcome arrives later through one of the callback's
        // three methods.
        licenseChecker.checkAccess(licenseCheckerCallback);

        //リソース名の設定
        ResourceNameHolder.getInstance().setStringAppId("app_id");
        ResourceNameHolder.getInstance().setStringAppName("app_name");
        ResourceNameHolder.getInstance().setDrawableIcon("icon");
        ResourceNameHolder.getInstance().setDrawableIcStatNotify("ic_stat_notify");

        //プッシュ通知から起動時のためネイティブ実装
        Intent intent = getIntent();
        // Only a launch intent with a type set counts as a push launch. The native initializer
        // runs before the data is copied; onNewIntent copies data without that call.
        if(intent!=null && intent.getType()!=null) {
            initializeGlobalDataManager();
            setLaunchFromIntent(intent);
        }
    }

    /**
     * Google Play StoreのonCreate()
     */
    private void onCreateForPlayStore() {
        // onCreate always takes this path, so storeType is GOOGLE_PLAY once creation has finished.
        storeType = StoreType.GOOGLE_PLAY;
        GooglePlayStoreManager.onCreate();

        // The UUID is only printed to standard output here and is not kept.
        String uuid = DeviceUtil.getUUID();
        System.out.println("uuid :::::"+uuid);
    }

    /**
     * Amazon App Storeの onCreate()
     */
    private void onCreateForAmazonAppStore() {
        storeType = StoreType.AMAZON_APP_STORE;
        AmazonStoreManager.onCreate();
        if(isAmazonFire()){
        ADM adm = new ADM(this);
            if (adm.getRegistrationId() == null) {
                adm.startRegister();
            }else{
                admRegisterId = adm.getRegistrationId();
            }
        }
    }

    ///Google Play,Amazon共通の処理

    /**
     * @return AppStoreの種類のStringを返す
     */
    public String getStoreName() {
        String storeName = "";
        // storeType must be set by onCreate first, because a switch on a null enum throws
        // NullPointerException.
        switch (storeType) {
            case AMAZON_APP_STORE:
                storeName = "amazon";
                break;

            case GOOGLE_PLAY:
                storeName = "google";
                break;
        }

        return storeName;
    }

    /**
     * アプリ停止時に呼ばれる。
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume reach AdManager only after the base class has handled them.
        AdManager.onPause();
    }

    /**
     * アプリ再開時に呼ばれる。
     */
    @Override
    public void onResume() {
        super.onResume();
        AdManager.onResume();
        // AmazonStoreManager receives resume calls only while storeType is AMAZON_APP_STORE.
        if (storeType == StoreType.AMAZON_APP_STORE) {
            AmazonStoreManager.onResume();
        }
    }

    @Override
    public void onStop() {
        // The Flurry session is ended on every stop, whether or not the activity is finishing.
        super.onStop();
        // フラリのセッション終了
        FlurryAgent.onEndSession(this);
    }

    /**
     * プッシュ通知から対戦をする際に、GlobalDataManagerへプッシュ通知のデータを格納する
     *
     * @param intent 起動時のIntent
     */
    private void setLaunchFromIntent(Intent intent) {
        // Types are matched exactly and case-sensitively, and any other type leaves
        // GlobalDataManager untouched. A battle push stores the host user id and battle code,
        // either of which is null if the extra is missing, and sets both the battle-launch flag
        // and the suspend-processing flag.
        if (intent.getType().equals("battleNotification")) {
            GlobalDataManager.setRealTimeChallengeData(intent.getStringExtra("host_user_id"),
                    intent.getStringExtra("battle_code"));
            GlobalDataManager.setLaunchedByBattlePushFlag(true);
            GlobalDataManager.setEnableSuspendProcFlag(true);
        }
        if (intent.getType().equals("messageNotification")) {
            // A missing friend_id extra is stored as 0.
            GlobalDataManager.setFriendIdForMessage(intent.getIntExtra("friend_id", 0));

            //メッセージ通知を受け取り、メッセージ画面の状態遷移を追加したため別で通知を受け取る
            GlobalDataManager.setLaunchedByMessagePushFlag(true);
        }
    }

    /**
     * 新しいIntentを受け取った時に呼ばれる。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Twitter handler sees every new intent, including ones with no type, before the push
        // check runs.
        TwitterOAuthHandler.onNewIntent(intent);
        //プッシュ通知から対戦をする際に、GlobalDataManagerへプッシュ通知のデータを格納する
        if (intent!=null && intent.getType()!=null) {
            setLaunchFromIntent(intent);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Arguments are red, green, blue, alpha, depth and stencil: RGB565 color with no alpha, a
        // 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    /**
     * Returns the instance from the latest onCreate, or null before any has run; onDestroy does
     * not clear it.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * PayStoreからのコールバック実装箇所
     *
     * @param requestCode storeからのコールバックrequestCode
     * @param resultCode  storeからのコールバックresultCode
     * @param data        storeからのcallbackdata
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TwitterOAuthHandler.onActivityResult(requestCode, resultCode, data);
        FacebookSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ImageManager.onActivityResult(requestCode, resultCode, data);
        ImagePickerManager.onActivityResultPick(requestCode, resultCode, data);
        ImagePickerManager.onActivityResultCrop(requestCode, resultCode, data);

        // toEum maps unknown codes to OTHER and never returns null, so this switch cannot throw.
        // The Twitter, Facebook and image handlers above see every result, whatever its code.
        switch (ActivityRequestCodes.toEum(requestCode)) {
            case IAB:
                // Only code 1 reaches the billing helper, so mHelper must be assigned before a
                // purchase flow returns here.
                mHelper.handleActivityResult(requestCode, resultCode, data);
                break;

            case FB_LOGIN:
                SNSManager_android_fb.onActivityResultLogin(requestCode, resultCode, data);
                break;

            case FB_SHARE:
                SNSManager_android_fb.onActivityResultShare(this, requestCode, resultCode, data);
                break;

            case IMG_GALLERY:
                // Codes 3 and 4 pass only resultCode and data, since the request code has already
                // chosen the gallery or crop step.
                ImagePicker.onActivityResultGallery(resultCode, data);
                break;

            case IMG_CROP:
                ImagePicker.onActivityResultCrop(resultCode, data);
                break;

            default:
        }
    }

    /**
     * Activityのコールバック識別用requestCode
     */
    public enum ActivityRequestCodes {
        /**
         * Codes 1 to 4 are fixed numbers for requests this app starts. The Facebook login code is
         * read from the SDK's request code offset, and OTHER with -1 is the fallback.
         */
        IAB(1),
        FB_SHARE(2),
        IMG_GALLERY(3),
        IMG_CROP(4),
        FB_LOGIN(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()),
        OTHER(-1);

        private final int code;

        ActivityRequestCodes(int code) {
            this.code = code;
        }

        public int toInt() {
            return this.code;
        }

        /**
         * Scans the constants in declaration order and returns the first one whose code matches: 3
         * gives IMG_GALLERY, while 99 or -1 gives OTHER.
         */
        public static ActivityRequestCodes toEum(int request) {
            for (ActivityRequestCodes eum : ActivityRequestCodes.values()) {
                if (request == eum.code) {
                    return eum;
                }
            }
            return OTHER;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AdManager is told of destruction after super.onDestroy, as in onPause and onResume.
        AdManager.onDestroy();
    }

    /**
     * Returns the value that getStoreName maps to a string.
     */
    public StoreType getStoreType() {
        return storeType;
    }

    //amazonKindleFire対応
    public boolean isAmazonFire(){
        // True only when the manufacturer is Amazon and the model is exactly Kindle Fire or starts
        // with KF. For example, Amazon with KFTT gives true and Amazon with Kindle gives false;
        // all checks are case-sensitive.
        return (android.os.Build.MANUFACTURER.equals("Amazon")
                && (android.os.Build.MODEL.equals("Kindle Fire") || android.os.Build.MODEL.startsWith("KF")));
    }

    /**
     * Receives the outcome of checkAccess. It can start a new check through the outer fields,
     * build dialogs on the static activity and finish the outer activity.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        /**
         * A granted license is only logged; nothing is enabled or blocked.
         */
        @Override
        public void allow(int policyReason) {
            //ライセンス確認が通った場合
            Log.i(AppActivity.class.getSimpleName(),"License allow.");
        }

        @Override
        public void dontAllow(int policyReason) {
            //ライセンスキーを無事取得できなかった場合
            AlertDialog.Builder ad = new AlertDialog.Builder(AppActivity.getActivity());
            // A RETRY reason offers a new check or an exit; every other reason sends the user to
            // the store page and ends the activity.
            if (policyReason == Policy.RETRY) {
                //再接続を促す
                ad.setTitle("NETWORK ERROR");
                ad.setMessage("Are you reconnected?");
                ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reuses the same checker and callback, so another RETRY outcome shows
                        // this dialog again.
                        licenseChecker.checkAccess(licenseCheckerCallback);
                    }
                });
                ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes the outer activity, not just the dialog.
                        finish();
                    }
                });
                // Not cancelable, so the dialog stays open until the user picks YES or NO.
                ad.setCancelable(false);
                ad.create().show();
            } else {
                //License wrong
                ad.setTitle("ERROR");
                ad.setMessage("Please download the latest edition from google play store.");
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.co.evrinia.brainwars");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The store page is started before finish, so the view intent is sent
                        // before the activity ends.
                        startActivity(intent);
                        finish();
                    }
                });
                ad.setCancelable(false);
                ad.create().show();
            }

        }

        /**
         * Only logs the error code; no dialog is shown and the activity keeps running.
         */
        @Override
        public void applicationError(int errorCode) {
            //アプリの実装ミス
            Log.e(AppActivity.class.getSimpleName(), "LicenseCheckerCallback developer's misstake. errorCode = " + errorCode);
        }
    }
}
