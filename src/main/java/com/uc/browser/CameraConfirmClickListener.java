/*
 * Handles the confirm button of the camera screen by compressing the captured bitmap to JPEG and
 * returning the bytes as the "buffer" extra. The screen finishes with result 1 when there is no
 * bitmap or compression fails. If the bytes exceed the size limit, a toast is shown and the screen
 * stays open.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.StringResources;

// click the confirm button to finish this camera activity, return data to the caller
final class CameraConfirmClickListener implements View.OnClickListener {
	private ActivityCamera camera = null;


	CameraConfirmClickListener(ActivityCamera camera) {
		this.camera = camera;
	}

	@Override
	public final void onClick(View v) {
		if (camera.capturedBitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 80 of 100 trades size against detail.
			boolean ok = camera.capturedBitmap.compress(
					Bitmap.CompressFormat.JPEG, 80, bos);
			if (ok) {
				Intent intent = new Intent();

				// Could be too large to pass through
				byte[] buffer = bos.toByteArray();
				if (camera.maxFileLength != -1
						&& buffer.length > camera.maxFileLength) {
					float limit = camera.maxFileLength;
					int scale = 0;
					// Scales the limit to a readable unit: 2097152 becomes 2048 and then 2.0, with
					// scale 2 picking SIZE_UNITS[2].
					while (limit > 1024.0f) {
						limit /= 1024.0f;
						scale++;
					}

					String alert = String.format(
							StringResources.getInstance().getString(242),
									limit, ActivityChooseFile.SIZE_UNITS[scale]);
					Toast.makeText(camera, alert,
							Toast.LENGTH_SHORT).show();
					// Returns before finish(), so the user can retake or cancel.
					return;
				}

				intent.putExtra("buffer", 
						bos.toByteArray());
				camera.setResult(Activity.RESULT_OK, intent);

				ActivityCamera.increasePhotoCount(camera);
			} else { // error in compress

				camera.setResult(1);
			}

			try {
				bos.close();
			} catch (IOException ignore) {}

			camera.finish();
		} else { // nothing to save
			camera.setResult(1);

			camera.finish();
		}
	}
}
