/*
 * Base activity for scanning codes from the camera preview; subclasses only supply handleResult.
 * The camera lives from onResume to onPause, while the preview surface is tracked separately
 * through the SurfaceHolder callbacks. Whichever of the two becomes ready second attaches the
 * surface to the camera. Every preview frame is decoded with zxing until the first success, and
 * later frames are ignored.
 */
package com.dalberen.hospital.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫码：打开相机预览，把每一帧交给zxing解码，解出后调用handleResult（只调用一次）。
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set on the first decoded frame and never reset, so handleResult runs at most once per
	 * activity instance.
	 */
	private boolean handled;
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.viewfinder_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws when the camera cannot be opened. That case is logged and the
			// screen stays without a preview.
			camera = Camera.open();
		} catch (RuntimeException e) {
			LogUtil.e(e);
			return;
		}
		// A null camera also leaves the screen without a preview.
		if (camera == null) {
			return;
		}
		camera.setPreviewCallback(this);
		// If the surface already exists it is attached now; otherwise surfaceCreated attaches it
		// later.
		if (hasSurface) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				LogUtil.e(e);
			}
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before the preview stops and the camera is released, so no
			// frame is delivered for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				LogUtil.e(e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	/** Decodes one preview frame (NV21: its first width x height bytes are the luminance). */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (handled || data == null) {
			return;
		}
		// The preview size is read for every frame, so the luminance source always matches that
		// frame's dimensions.
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Uses the whole frame as the scan area, with no crop and no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			handled = true;
			handleResult(result, result.getText());
		} catch (NotFoundException e) {
			LogUtil.d(TAG, "no code in this frame");
		} finally {
			// Reset after every attempt, whether a code was found or not, so no decoder state
			// carries from one frame to the next.
			reader.reset();
		}
	}

	/** A code was read: its result and text. */
	protected abstract void handleResult(Result rawResult, CharSequence displayContents);
}
