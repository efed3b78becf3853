/*
 * Callbacks from OpacityDialog: applied tinted bitmap with settings, and color-picker requests.
 */
package com.norsalix.bike.bullet.photo.frame.editor.dialog;

import android.graphics.Bitmap;

public interface OpacityListener {
	void onApply(Bitmap bm, boolean keep, int type, int red, int green,
			int blue, int alpha);

	void onColorPickerClick();
}
