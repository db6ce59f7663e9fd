/*
 * Shows a web page over the game by adding a WebView and a separate Close-button bar straight to
 * the WindowManager. Both views live in static fields shared by every call, and Close removes the
 * pair. loadUrl is static and works through the running AppActivity, so no instance of this class
 * is needed.
 */
package jp.co.evrinia.brainwars.otherparts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.evrinia.brainwars.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("Registered")
public class AndroidWebView extends Cocos2dxActivity{

	private static WebView webView;
	private static LinearLayout layout;
	
	/**
	 * Views are created and attached inside runOnUiThread because Android views must be touched on
	 * the UI thread, not the GL thread.
	 */
	public static void loadUrl(final String url) {
		// UIスレッドで実行
		AppActivity.getActivity().runOnUiThread(new Runnable() {//Not dispatch GL thread

			@Override
			public void run() {
				Context context = getContext();
				
				// WebView インスタンスを生成
				webView = new WebView(context);
				webView.loadUrl(url);

				// ウィンドウマネージャーのインスタンスを取得
				WindowManager wm = (WindowManager)context.getSystemService(WINDOW_SERVICE);


				// レイアウト設定
				WindowManager.LayoutParams webViewParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
						PixelFormat.TRANSPARENT);

				// The button bar gets its own params, identical to the WebView's: wrap-content
				// application windows that also report touches outside themselves.
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
						PixelFormat.TRANSPARENT);

				layout = new LinearLayout(context);

				Button button = new Button(context);
				button.setText("Close");
				layout.addView(button);

				// ウィンドウマネージャーに WebView を追加
			    wm.addView(webView, webViewParams);
				wm.addView(layout, layoutParams);


				// The click handler reads the static fields at click time, so if loadUrl runs
				// again before Close, the fields point to the newest pair and a click removes only
				// that pair.
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Close removes both views from the WindowManager.
						wm.removeView(webView);
						wm.removeView(layout);
					}
				});
			}
		});
	}
}
