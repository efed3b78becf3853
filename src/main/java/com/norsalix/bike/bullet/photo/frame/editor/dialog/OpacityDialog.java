/*
 * Lets the user tint a bitmap with red, green, blue and alpha seek bars, previews the result, and
 * hands it back through OpacityListener. The constructor only stores the bitmap, flags and
 * starting channel values. onCreate must run before setColor or any click, since it finds the seek
 * bars and views those use. Releasing a bar redraws the preview through a color filter, and Apply
 * sends that drawn bitmap and the current bar values to the listener, then dismisses.
 */
package com.norsalix.bike.bullet.photo.frame.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;

public class OpacityDialog extends Dialog implements View.OnClickListener {

	private ImageView previewView;
	private SeekBar redSeekBar;
	private SeekBar greenSeekBar;
	private SeekBar blueSeekBar;
	private SeekBar alphaSeekBar;
	private Bitmap sourceBitmap;
	private Bitmap resultBitmap;
	private OpacityListener listener = null;
	public Canvas canvas;
	private String tag = OpacityDialog.class.getSimpleName();
	/**
	 * keepOriginal and tattooType are not read here; onApply hands both back unchanged.
	 */
	private boolean keepOriginal = false;
	private int tattooType;
	/**
	 * Starting bar positions, applied in onCreate and restored by the clear button.
	 */
	private int initRed, initGreen, initBlue, initAlpha;

	public OpacityDialog(Activity activity, Bitmap bm, boolean keep, int type,
			int r, int g, int b, int a, OpacityListener result) {
		super(activity);
		sourceBitmap = bm;
		keepOriginal = keep;
		tattooType = type;
		listener = result;
		initRed = r;
		initGreen = g;
		initBlue = b;
		initAlpha = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clear goes back to the values given at construction, not to zero.
		case R.id.img_clear_effect:
			redSeekBar.setProgress(initRed);
			greenSeekBar.setProgress(initGreen);
			blueSeekBar.setProgress(initBlue);
			alphaSeekBar.setProgress(initAlpha);
			updatePreview();
			break;
		// The picked color comes back later through setColor.
		case R.id.img_color_picker:
			listener.onColorPickerClick();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_applay:
			try {
				// Sends the last rendered preview, not the source bitmap, along with the bar
				// values.
				listener.onApply(resultBitmap, keepOriginal, tattooType,
						redSeekBar.getProgress(), greenSeekBar.getProgress(),
						blueSeekBar.getProgress(), alphaSeekBar.getProgress());
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tattoo_opacity);

		try {
			previewView = (ImageView) findViewById(R.id.iv_show);
			redSeekBar = (SeekBar) findViewById(R.id.sb_red);
			greenSeekBar = (SeekBar) findViewById(R.id.sb_green);
			blueSeekBar = (SeekBar) findViewById(R.id.sb_blue);
			alphaSeekBar = (SeekBar) findViewById(R.id.sb_alpha);

			redSeekBar.setOnSeekBarChangeListener(seekListener);
			greenSeekBar.setOnSeekBarChangeListener(seekListener);
			blueSeekBar.setOnSeekBarChangeListener(seekListener);
			alphaSeekBar.setOnSeekBarChangeListener(seekListener);

			ImageView restoreImage = (ImageView) findViewById(R.id.img_clear_effect);
			ImageView colorPickerImage = (ImageView) findViewById(R.id.img_color_picker);
			TextView updButton = (TextView) findViewById(R.id.btn_applay);
			TextView delButton = (TextView) findViewById(R.id.btn_cancel);

			updButton.setOnClickListener(this);
			delButton.setOnClickListener(this);
			restoreImage.setOnClickListener(this);
			colorPickerImage.setOnClickListener(this);

			redSeekBar.setProgress(initRed);
			greenSeekBar.setProgress(initGreen);
			blueSeekBar.setProgress(initBlue);
			alphaSeekBar.setProgress(initAlpha);
			// Posting waits until the view is laid out, because updatePreview sizes its bitmap
			// from the view's width and height, which are zero before measuring.
			previewView.post(new Runnable() {

				@Override
				public void run() {
					updatePreview();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits a packed ARGB color into the four bars and redraws; for example 0x80FF0000 gives
	 * alpha 128, red 255, green 0, blue 0.
	 */
	public void setColor(int returnedColor) {
		try {
			redSeekBar.setProgress(Color.red(returnedColor));
			greenSeekBar.setProgress(Color.green(returnedColor));
			blueSeekBar.setProgress(Color.blue(returnedColor));
			alphaSeekBar.setProgress(Color.alpha(returnedColor));

			updatePreview();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the source bitmap through a color filter into a new bitmap the size of the view,
	 * then clears the filter and shows that bitmap.
	 */
	private void updatePreview() {
		int redValue = redSeekBar.getProgress();
		int greenValue = greenSeekBar.getProgress();
		int blueValue = blueSeekBar.getProgress();
		int alphaValue = alphaSeekBar.getProgress();
		// The bar values are packed into one ARGB color used as the filter tint.
		int color = Color.argb(alphaValue, redValue, greenValue, blueValue);
		Logger.debug(tag, "R: G: B: A=" + redValue + ": " + greenValue + ": "
				+ blueValue + ": " + alphaValue);

		try {
			previewView.setImageBitmap(null);
			previewView.setImageBitmap(sourceBitmap);
			previewView.setColorFilter(color);

			// The result has the view's size, so it captures exactly what the view draws.
			resultBitmap = Bitmap.createBitmap(previewView.getWidth(),
					previewView.getHeight(), Bitmap.Config.ARGB_8888);

			canvas = new Canvas(resultBitmap);
			previewView.draw(canvas);
			previewView.clearColorFilter();
			// Showing the captured bitmap unfiltered keeps the tint from being applied twice.
			previewView.setImageBitmap(resultBitmap);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only releasing a bar triggers a redraw; progress changes just log, so dragging does not
	 * render at every step.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// redraw the preview once the user releases the seek bar
			Logger.debug(tag, "onStopTrackingTouch");
			updatePreview();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Logger.debug(tag, "onStartTrackingTouch");
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int process,
				boolean fromUser) {
			Logger.debug(tag, "onProgressChanged");
		}
	};

}
