/*
 * Forwards activity lifecycle events to MoPub, each passing the activity that
 * AppActivity.getActivity returns.
 */
package jp.co.evrinia.brainwars.managers;

import com.mopub.common.MoPub;

import jp.co.evrinia.brainwars.AppActivity;

public class AdManager {
	public static void onPause() {
		MoPub.onPause(AppActivity.getActivity());
	}
	public static void onResume() {
		MoPub.onResume(AppActivity.getActivity());
	}
	public static void onDestroy() {
		MoPub.onDestroy(AppActivity.getActivity());
	}
}
