/*
 * Lets the user take a photo or choose one from the gallery, optionally crop it square with the
 * Crop library, then save a small and a big center-cropped, rescaled copy under the pick root.
 * Every outcome is reported to native code through NativeOnPickResult, either as a status code or
 * as the two file paths. The execute or executeEx call stores the target sizes, format and quality
 * in fields, and showDialog offers the choices. Results come back only when the host activity
 * forwards its onActivityResult here. That method routes camera, gallery and crop results either
 * to Crop or to rescaleImage, which reads the stored fields.
 */
package com.netease.titanDTS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.neox.NativeInterface;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;

class ImagePicker {

	private Activity m_activity;
	private String m_pick_root;
	private File m_captureFile;
	private File m_cropFile;
	private int REQUEST_CAPTURE;

	private int m_small_w, m_small_h;
	private int m_big_w,   m_big_h;
	private int m_max_length;
	
	private boolean m_ex_mode = false;
	private int m_output_format = 3; // 2: JPEG; anything else: PNG
	private int m_quality = 75;      // from 0 to 100 (usually 75)
	private boolean m_editable = false;  // 编辑

	// NativeOnPickResult 接口定义
	static final int PICK_OK = 0;
	static final int PICK_FAIL = 1;
	static final int PICK_CANCEL = 2;
	static final int PICK_RESCALE_FAIL = 3;
	static final int PICK_SAVE_FAIL = 4;

	public ImagePicker(Activity activity) {
		m_activity = activity;
		// The root comes from the "neox_config" preferences. If "NeoXRoot" is absent, getString
		// returns null and the concatenation yields "null/res/picked_img".
		m_pick_root = m_activity.getSharedPreferences("neox_config", Context.MODE_PRIVATE).getString("NeoXRoot", null) + "/res/picked_img";
		File pickrootdir = new File(m_pick_root);
		if (!pickrootdir.exists()) {
			pickrootdir.mkdirs();
		}
		if (!m_activity.getCacheDir().exists()) {
			m_activity.getCacheDir().mkdirs();
		}
		// This is compared against requestCode in onActivityResult to recognise camera results, as
		// opposed to Crop's REQUEST_PICK and REQUEST_CROP.
		REQUEST_CAPTURE = Math.abs(hashCode());
		m_captureFile = new File(pickrootdir, "neox_capture.jpg");
		m_cropFile = new File(m_activity.getCacheDir(), "cropped");
	}
	
	/**
	 * Fixed-size mode: the big output is exactly bg_w by bg_h, written as PNG because m_ex_mode is
	 * false, at quality 100, and the square crop step is always offered.
	 */
	public boolean execute(int sm_w, int sm_h, int bg_w, int bg_h) {
		m_ex_mode = false;
		m_small_w = sm_w;
		m_small_h = sm_h;
		m_big_w   = bg_w;
		m_big_h   = bg_h;
		m_quality = 100;
		m_editable = true;
		showDialog();
		return true;
	}
	
	/**
	 * bg_long caps the big picture's long side, whatever the format.
	 */
	public boolean executeEx(int sm_w, int sm_h, int bg_long, int format, int quality, boolean editable)
	{
		// In this mode m_big_w and m_big_h are not set here; rescaleImage derives them from the
		// decoded bitmap's aspect ratio and m_max_length.
		m_ex_mode = true;
		m_small_w = sm_w;
		m_small_h = sm_h;
		m_max_length = bg_long;
		m_output_format = format;
		m_quality = quality;
		m_editable = editable;
		showDialog();
		return true;
	}

	/**
	 * The dialog is not cancelable, so exactly one of the three buttons ends it. Camera writes to
	 * m_captureFile, gallery goes through Crop.pickImage, and cancel reports PICK_CANCEL at once.
	 */
	private void showDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(m_activity)
			.setTitle(R.string.neox_pick_image)
			.setIcon(R.drawable.ic_launcher)
			.setCancelable(false)
			.setPositiveButton(R.string.neox_pick_from_camera,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri outputFileUri = Uri.fromFile(m_captureFile);
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
							m_activity.startActivityForResult(intent, REQUEST_CAPTURE);
						}
			})
			.setNeutralButton(R.string.neox_pick_from_library,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Crop.pickImage(m_activity);
						}
					})
			.setNegativeButton(R.string.neox_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							NativeInterface.NativeOnPickResult(PICK_CANCEL, null, null);
						}
			});
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Leftover files are deleted before showing the dialog because onActivityResult
				// treats the existence of m_captureFile as proof that the camera wrote a new
				// photo.
				if (m_cropFile.exists())
					m_cropFile.delete();
				if (m_captureFile.exists())
					m_captureFile.delete();
				builder.create().show();
			}});
	}
	
	/**
	 * Decodes the chosen image and writes a small and a big file, each center-cropped to the
	 * target aspect ratio and then scaled to the exact target size.
	 */
	private void rescaleImage(Uri resultUri)
	{
		FileOutputStream outStream_small = null;
		FileOutputStream outStream_big   = null;
		
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(m_activity.getContentResolver(), resultUri);
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			// Both outputs share this prefix, so the _small and _big files of one pick form a
			// pair.
			String frontName = Integer.toHexString(bitmap.hashCode());
			String outExt = "png";
			Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
			if (m_ex_mode && m_output_format == 2) {
				// JPEG
				outExt = "jpg";
				compressFormat = Bitmap.CompressFormat.JPEG;
			}
			if (m_ex_mode) {
				// big picture -> max length
				if (bw > bh) {
					// Example: a 4000x3000 image with m_max_length 1024 gives m_big_w 1024 and
					// m_big_h 1024*3000/4000 = 768. An image already under the limit keeps its own
					// size.
					m_big_w = Math.min(m_max_length, bw);
					m_big_h = m_big_w * bh / bw;
				} else {
					m_big_h = Math.min(m_max_length, bh);
					m_big_w = m_big_h * bw / bh;
				}
			}
			File outFile_small = new File(m_pick_root, frontName + "_small." + outExt);
			File outFile_big   = new File(m_pick_root, frontName + "_big." + outExt);

			int bm_w = bw;
			int bm_h = bh;
			// Aspect ratios are compared by cross-multiplying. Example: 4000x3000 into 100x100
			// gives 100*4000 < 100*3000, which is false, so bm_w = 100*3000/100 = 3000, and the
			// crop is 3000x3000 at offset (500, 0).
			if (m_small_h * bw < m_small_w * bh)
				bm_h = m_small_h * bw / m_small_w;
			else
				bm_w = m_small_w * bh / m_small_h;
			Bitmap bm = Bitmap.createBitmap(bitmap, (bw - bm_w) / 2, (bh - bm_h) / 2, bm_w, bm_h);
			bm = Bitmap.createScaledBitmap(bm, m_small_w, m_small_h, true);
			
			outStream_small = new FileOutputStream(outFile_small);
			// For PNG, Bitmap.compress ignores the quality value.
			bm.compress(compressFormat, m_quality, outStream_small);
			outStream_small.close();

			bm_w = bw;
			bm_h = bh;
			if (m_big_h * bw < m_big_w * bh)
				bm_h = m_big_h * bw / m_big_w;
			else
				bm_w = m_big_w * bh / m_big_h;
			bm = Bitmap.createBitmap(bitmap, (bw - bm_w) / 2, (bh - bm_h) / 2, bm_w, bm_h);
			bm = Bitmap.createScaledBitmap(bm, m_big_w, m_big_h, true);
			
			outStream_big = new FileOutputStream(outFile_big);
			bm.compress(compressFormat, m_quality, outStream_big);
			// The big stream is not closed here; the finally block closes it after this callback.
			NativeInterface.NativeOnPickResult(PICK_OK, outFile_small.getAbsolutePath(), outFile_big.getAbsolutePath());
			
		} catch (Exception e) {
			// Any failure, including an undecodable image or a failed write, is reported as
			// PICK_SAVE_FAIL.
			NativeInterface.NativeOnPickResult(PICK_SAVE_FAIL, null, null);
		} finally {
			if (outStream_small != null) {
				try {
					outStream_small.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (outStream_big != null) {
				try {
					outStream_big.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The host activity must forward its results here. Camera and gallery results either go
	 * straight to rescaling or start a square crop into m_cropFile, which later returns under
	 * Crop.REQUEST_CROP.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAPTURE) {
			if (resultCode == Activity.RESULT_OK) {
				if (m_captureFile.exists()) {
					if (!m_editable) {
						rescaleImage(Uri.fromFile(m_captureFile));
					} else {
						new Crop(Uri.fromFile(m_captureFile))
								.output(Uri.fromFile(m_cropFile))
								.asSquare()
								.start(m_activity);
					}
				} else {
					// The camera returned OK but wrote no file; showDialog deleted any older
					// capture, so a stale file cannot pass this check.
					NativeInterface.NativeOnPickResult(PICK_FAIL, null, null);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				NativeInterface.NativeOnPickResult(PICK_CANCEL, null, null);
			} else {
				NativeInterface.NativeOnPickResult(PICK_FAIL, null, null);
			}
		} else if (requestCode == Crop.REQUEST_PICK) { //图库

			if (resultCode == Activity.RESULT_OK) {
				if (!m_editable) {
					// The gallery result's Uri comes from the returned Intent's data.
					rescaleImage(data.getData());
				} else {
					new Crop(data.getData())
							.output(Uri.fromFile(m_cropFile))
							.asSquare()
							.start(m_activity);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				NativeInterface.NativeOnPickResult(PICK_CANCEL, null, null);
			} else {
				NativeInterface.NativeOnPickResult(PICK_FAIL, null, null);
			}
		} else if (requestCode == Crop.REQUEST_CROP){//crop
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image's Uri is read from the crop result Intent.
                Uri imgUri = Crop.getOutput(data);
                rescaleImage(imgUri);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                NativeInterface.NativeOnPickResult(PICK_CANCEL, null, null);
            } else {
                // Crop errors are reported as PICK_SAVE_FAIL, unlike camera and gallery errors,
                // which report PICK_FAIL.
                NativeInterface.NativeOnPickResult(PICK_SAVE_FAIL, null, null);
            }
		}
	}
}
