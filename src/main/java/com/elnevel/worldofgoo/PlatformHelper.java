package com.elnevel.worldofgoo;

import android.os.Build;
import android.view.View;

/**
 * Hides the differences between the OS APIs.
 *
 */
abstract class PlatformHelper {
	//if HoneyComb API 11+ then we allow the use of the the status bar hide feature.
	//below API 11 we do nothing.
	public static PlatformHelper newInstance() {
		// Devices below API 11 get the helper that does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new Platform30Helper();
		} else {
			return new Platform21Helper();
		}
	}

	public abstract void hideSystemBar(DemoGLSurfaceView demoGLSurfaceView);

	private static class Platform21Helper extends PlatformHelper {
		@Override
		public void hideSystemBar(DemoGLSurfaceView demoGLSurfaceView) {
			// API not supported pre Honeycomb(3.0)
		}
	}

	private static class Platform30Helper extends PlatformHelper {
		@Override
		public void hideSystemBar(DemoGLSurfaceView demoGLSurfaceView) {
			// Checked again so the API 11 call stays guarded inside this class.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				demoGLSurfaceView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
			}
		}
	}
}
