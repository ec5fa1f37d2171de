/*
 * Opens the camera each time the page resumes and releases it on pause, and feeds every preview
 * frame to one reusable ZXing reader. The first frame that decodes ends the page with RESULT_OK
 * and puts the text in the "barcode" extra. The SurfaceHolder callback attaches the open camera to
 * the preview surface when that surface is created.
 */
package cloud.melvono.page;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Shows the camera's preview and decodes its frames; the first code read is returned as the
 * string extra "barcode" with RESULT_OK.
 */
public class ScanPage extends BasePage implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * Null before the first onResume and after each onPause. It is package-visible, and the scan
	 * test drives its preview callback through it.
	 */
	Camera camera;
	private SurfaceView preview;
	/**
	 * One reader is reused for every frame. decodeWithState keeps state between calls, so the
	 * reader is reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("扫一扫");
		preview = new SurfaceView(this);
		preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		preview.getHolder().addCallback(this);
		this.addView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the release in onPause: each resume opens the default camera anew and
		// registers this page for its frames.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping, so no frame arrives while the camera is
			// being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The full frame is the crop (left 0, top 0, width by height) and is not mirrored. Only
		// the first width*height bytes, the Y plane of an NV21 frame, are read.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// Stops further frames, so only the first decoded code reaches setResult and finish.
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, new Intent().putExtra("barcode", result.getText()));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			// Runs on success and on ReaderException alike, so the next frame starts from a clean
			// reader.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If the surface is created before the camera is opened, nothing is attached here.
			if (camera != null) camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
