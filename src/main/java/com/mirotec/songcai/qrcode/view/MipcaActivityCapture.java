/*
 * Opens the camera on resume and releases it on pause; onResume starts the preview only when the
 * surface already exists, and otherwise surfaceCreated starts it. Every preview frame is decoded
 * in full as a QR code. The first success stops frame delivery, returns the text and finishes,
 * while a failed frame just resets the reader for the next one.
 */
package com.mirotec.songcai.qrcode.view;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirotec.songcai.R;

import java.io.IOException;

/**
 * Scans QR codes from the camera preview and returns the text under "result".
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Lets onResume start the preview on a surface that survived the pause, since surfaceCreated
	 * does not fire again for it.
	 */
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Clearing the callback first stops frames arriving for a camera that is about to be
		// released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		startPreview();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// Without a preview display the scan cannot run, so the screen closes with no result
			// set.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames arrive in the default NV21 preview format, whose first width*height bytes are the
		// luminance plane PlanarYUVLuminanceSource reads; the crop is the whole frame, not
		// flipped.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Stops later frames from being decoded again while the activity finishes.
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (ReaderException e) {
			// Clears state left by the failed attempt before the next frame is tried.
			reader.reset();
		}
	}
}
