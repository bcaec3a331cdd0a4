/*
 * Renders one frame of the subclass's renderer into an off-screen bitmap on a worker thread, shows
 * it as a preview, and lets the user save or share it as a PNG. generateRenderer is the only
 * abstract hook, and makeSquareScreenShots and getShotScalar adjust the size. Save and Share stay
 * disabled until the bitmap exists. Both write the file the same way into the storage directory,
 * and the bitmap is recycled in onDestroy.
 */
package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class IScreenShotActivity extends Activity implements
		View.OnClickListener {
	Button saveButton = null;
	Button shareButton = null;
	Bitmap mSSBitmap = null;
	Bitmap mQRBitmap = null;

	CheckBox qrCB = null;
	ImageView ivqr = null;

	boolean mShowQR = false;

	/**
	 * Called on the worker thread in genScreenshot, with forPreview false.
	 */
	protected abstract JokoRenderer generateRenderer(Context ctx, boolean forPreview);

	private File mSharedFile = null;

	String mPrefName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screenshot_layout);

		storageDir = Util.getStorageDir(this);

		saveButton = (Button) findViewById(R.id.screenshot_button_save);
		saveButton.setOnClickListener(this);
		saveButton.setEnabled(false);

		shareButton = (Button) findViewById(R.id.screenshot_button_share);
		shareButton.setOnClickListener(this);
		shareButton.setEnabled(false);

		qrCB = (CheckBox) findViewById(R.id.screenshot_checkbox_qr);
		qrCB.setOnClickListener(this);
		qrCB.setEnabled(false);
		qrCB.setVisibility(View.GONE);

		// The QR checkbox starts hidden and disabled. Its last state is restored from this
		// activity's private preferences under showQR.
		mShowQR = getPreferences(Context.MODE_PRIVATE).getBoolean("showQR",
				false);
		qrCB.setChecked(mShowQR);

		mPrefName = "";

		try {

			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Square shots use the longer side times the scalar for both sides: a 1080 by 1920
			// display with scalar 0.5 gives 960 by 960.
			if (makeSquareScreenShots()) {
				width = (int) (getShotScalar() * Math.max(width, height));
				height = width;
			}

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

			ImageView iv = (ImageView) findViewById(R.id.screenshot_preview_image);

			genScreenshot(this, width, height, prefs, iv);

			saveButton.setEnabled(false);
			shareButton.setEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders only while no bitmap is held, so a repeat call reuses the existing one. The
	 * renderer's pixel buffer is released right after rendering. View changes are posted with
	 * runOnUiThread because views may only be touched on the UI thread. The buttons are enabled
	 * only when a bitmap was produced, so an exception leaves them disabled.
	 */
	protected void genScreenshot(final IScreenShotActivity a, final int width,
			final int height, final SharedPreferences prefs, final ImageView iv) {

		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					if (mSSBitmap == null) {
						final JokoRenderer lgr = a.generateRenderer(a, false);
						mSSBitmap = lgr.renderTo(prefs, width, height, null,
								false);
						lgr.destroyPixelBuffer();
					}

					a.runOnUiThread(new Runnable() {
						public void run() {

							if (mSSBitmap != null) {
								iv.setAdjustViewBounds(true);
								iv.setImageBitmap(mSSBitmap);
								saveButton.setEnabled(true);
								shareButton.setEnabled(true);
							}
						}

					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		t.start();
	}

	protected boolean makeSquareScreenShots() {
		return false;
	}

	protected double getShotScalar() {
		return 1.0;
	}

	/**
	 * Set in onCreate and used as a folder under external storage by both save and share.
	 */
	private String storageDir = null;

	public void onClick(View v) {

		if (v == qrCB) {
			mShowQR = qrCB.isChecked();
			ivqr.setVisibility(mShowQR ? View.VISIBLE : View.GONE);
			getPreferences(Context.MODE_PRIVATE).edit()
					.putBoolean("showQR", mShowQR).commit();
		}

		if (mSSBitmap != null && (v == saveButton || v == shareButton)) {

			// Both buttons are disabled before writing and are not re-enabled here, so each screen
			// writes at most one file.
			saveButton.setEnabled(false);
			shareButton.setEnabled(false);

			if (mQRBitmap != null && mShowQR) {
				Canvas c = new Canvas(mSSBitmap);
				c.drawBitmap(mQRBitmap, mSSBitmap.getWidth()
						- mQRBitmap.getWidth(), mSSBitmap.getHeight()
						- mQRBitmap.getHeight(), null);
			}

			boolean saved = false;
			long curTime = System.currentTimeMillis();
			// The millisecond timestamp gives each press a distinct file name.
			String filename = "LG_" + curTime + ".png";
			Uri imageUri = null;
			if (v == saveButton) {
				try {
					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard, storageDir);
					dir.mkdirs();
					File file = new File(dir, filename);
					imageUri = Uri.fromFile(file);
					FileOutputStream f = new FileOutputStream(file);
					// PNG is lossless, so the quality value 90 has no effect.
					mSSBitmap.compress(Bitmap.CompressFormat.PNG, 90, f);
					f.close();

					// The media scan lets gallery apps see the new file. Its callback only logs.
					MediaScannerConnection.scanFile(this,
							new String[] { file.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									Logger.i("TAG", "Scanned " + path + ":");
									Logger.i("TAG", "-> uri=" + uri);
								}
							});

					saved = true;

				} catch (IOException e) {
					Logger.w("TAG", "Error writing " + filename, e);
				}

				String message = "Saved screenshot to the '" + storageDir
						+ "' directory on your storage.  You can Share it from your picture Gallery.";
				String title = "Screenshot Saved";
				String okMsg = "OK";
				// On failure the same dialog reports the error and has no Gallery button.
				if (!saved) {
					title = "Save failed";
					message = "There was an error writing to your storage.";
					okMsg = "Nevermind!";
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(true);

				builder.setPositiveButton(okMsg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});

				if (saved) {
					final Uri uri = imageUri;
					builder.setNeutralButton("Show in Gallery",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									showInGallery(uri);
								}
							});
				}

				AlertDialog alert = builder.create();
				alert.show();

			} else if (v == shareButton) {
				// Cleared first, so onActivityResult finishes only after a share whose file was
				// written.
				mSharedFile = null;

				try {
					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard, storageDir);
					dir.mkdirs();
					File file = new File(dir, filename);
					imageUri = Uri.fromFile(file);
					FileOutputStream f = new FileOutputStream(file);
					mSSBitmap.compress(Bitmap.CompressFormat.PNG, 90, f);
					f.close();

					MediaScannerConnection.scanFile(this,
							new String[] { file.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									Logger.i("TAG", "Scanned " + path + ":");
									Logger.i("TAG", "-> uri=" + uri);
								}
							});

					saved = true;

					mSharedFile = file;

				} catch (IOException e) {
					Logger.w("TAG", "Error writing " + filename, e);
				}

				if (saved) {
					startShareMediaActivity(imageUri);
				}
			}
		}
	}

	private void startShareMediaActivity(Uri image) {
		String desc = getString(R.string.title) + " Screenshot";

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, image);
		intent.putExtra(Intent.EXTRA_SUBJECT, desc);

		try {
			// Request code 0 is the value onActivityResult checks for.
			startActivityForResult(
					Intent.createChooser(intent, "Share Screenshot"), 0);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Failed to share screenshot",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// This is a share intent

			if (mSharedFile != null && mSharedFile.exists()) {
				// Finishes only when the shared file still exists. Otherwise the activity stays
				// open with its buttons disabled.
				finish();
			}
		}
	}

	private void showInGallery(Uri imageUri) {
		try {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(imageUri, "image/*");
			startActivity(intent);

			Toast.makeText(this, "Press 'Menu' to Share.", Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to open gallery.", Toast.LENGTH_SHORT)
					.show();
		}
		// Finishes whether or not a viewer opened.
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();

		if (mSSBitmap != null) {
			// Recycling frees the pixel memory now, and clearing the field stops later code from
			// touching the recycled bitmap.
			mSSBitmap.recycle();
			mSSBitmap = null;
		}
	}
}
