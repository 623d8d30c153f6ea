/*
 * Shows a live camera preview and takes pictures. The view registers itself as its surface's
 * callback, and surfaceCreated picks the last back-facing camera. startCamera then opens that
 * camera, applies orientation and the sizes from initSize, binds the surface, installs a focus
 * callback and starts the preview. autoFocus, takePicture, the focus callback and pictureCallback
 * share focusIng, needTakeing, focusTime and clickTime, so a shot asked for during focusing waits
 * until focus reports back. After a shot the preview stays stopped until startPreview runs again.
 */
package com.bralatec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.util.CMessage;
import com.android.util.Utils;

import java.util.List;

/**
 * CameraPreview class
 * 
 */
public class Cameraview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	public boolean isStartPreview;
	private Camera mCamera;

	/**
	 * The bounds are crossed: screen width plus 2dp becomes the height and screen height plus 2dp
	 * the width. On a 1080x1920 screen where 2dp is 6 px, LARGEST_WIDTH is 1926 and LARGEST_HEIGHT
	 * is 1086.
	 */
	private int LARGEST_HEIGHT;
	private int LARGEST_WIDTH;

	public Cameraview(Context context) {
		super(context);

		init();
	}

	public Cameraview(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * The bounds are filled before start() registers the callback, so initSize has them once the
	 * surface exists.
	 */
	public void init() {
		LARGEST_HEIGHT = Utils.getWidthPixels(getContext())
				+ Utils.dipTopx(getContext(), 2.0F);
		LARGEST_WIDTH = Utils.getHeightPixels(getContext())
				+ Utils.dipTopx(getContext(), 2.0F);
		start();
	}

	public void start() {
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Nulling mCamera makes the null checks in the other methods skip the released camera.
	 */
	public void stop() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * The index only grows, and startCamera takes it modulo the camera count. With two cameras, 0
	 * becomes 1, and then 2 maps back to camera 0.
	 */
	public void switchCamera() {
		stop();
		cameraCurrentlyLocked += 1;
		startCamera(mHolder);
	}

	private boolean focusIng = false;
	private Camera.AutoFocusCallback mAutoFocusCallback;
	/**
	 * Focus starts only with an open camera, a running preview, no focus in flight and more than 1
	 * s since the last shot; focusTime feeds the 3 s timeout.
	 */
	public void autoFocus(int focusAreaSize,int meteringAreaSize) {
		// a focus request that has not returned within 3 seconds is treated as finished
		if (focusIng) {
			if ((System.currentTimeMillis() - focusTime) > 3000) {
				focusIng = false;
			} else {
				return;
			}
		}
		if (mCamera!=null && !focusIng && isStartPreview
				&& (System.currentTimeMillis() - clickTime) > 1000) {
			focusTime = System.currentTimeMillis();
			focusIng = true;
				mCamera.autoFocus(mAutoFocusCallback);
		}
	}

	long clickTime; 
	long focusTime; 
	/**
	 * The callback is stored in picture so that a deferred shot from the focus callback reuses it.
	 * With no open camera the call throws, and the exception is only logged.
	 */
	public void takePicture(Camera.PictureCallback picture) {
		if (focusIng) {
			if ((System.currentTimeMillis() - focusTime) > 3000) {
				focusIng = false;
			}
		}
		try {
			this.picture = picture;
			if (!focusIng) {
				needTakeing = false;
				clickTime = System.currentTimeMillis();
				mCamera.takePicture(null, null, pictureCallback);
			} else {
				// taken once the running focus finishes
				needTakeing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resetting the flags drops a shot that was still waiting on an earlier focus.
	 */
	public void startPreview() {
		try {
			if (mCamera!=null) {
				mCamera.startPreview();
				isStartPreview = true;
				focusIng = false;
				needTakeing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int cameraCurrentlyLocked;
	int numberOfCameras;

	/**
	 * Flips the flash between on and off and returns the new state. Any mode other than on,
	 * including null, becomes on.
	 */
	public boolean startFlash() {
		Camera.Parameters mParametersPhoto = mCamera.getParameters();
		boolean flag = false;
		if ("on".equalsIgnoreCase(mParametersPhoto.getFlashMode())) {
			mParametersPhoto.setFlashMode("off");
			mCamera.setParameters(mParametersPhoto);
			flag = false;
		} else {
			mParametersPhoto.setFlashMode("on");
			mCamera.setParameters(mParametersPhoto);
			flag = true;
		}
		return flag;
	}

	public boolean getFlash() {
		boolean flag = false;
		if (mCamera != null) {
			try {
				flag = "on".equalsIgnoreCase(mCamera.getParameters()
						.getFlashMode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The loop keeps the last back-facing index; if none is found, the previous index stays.
		numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraCurrentlyLocked = i;
			}
		}
		startCamera(holder);
	}

	/**
	 * True only when the current index maps to camera 0, whatever that camera faces.
	 */
	public boolean isCameraBack(){
		return cameraCurrentlyLocked % numberOfCameras==0;
	}

	/**
	 * Used only when startCamera next opens a camera.
	 */
	int degrees = 90;

	public void setDisplayOrientation(int degrees) {
		this.degrees = degrees;
	}

	@SuppressLint("NewApi")
	private void startCamera(SurfaceHolder holder) {
		try {
			mCamera = Camera.open(cameraCurrentlyLocked % numberOfCameras);
			mCamera.setDisplayOrientation(degrees);
			mCamera.setParameters(initSize());
			mCamera.setPreviewDisplay(holder);
			// Recreated on every open; the callback ends the focus state and fires any deferred
			// shot with the stored callback.
			mAutoFocusCallback = new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (mCamera != null) {
						mCamera.setOneShotPreviewCallback(null);
						focusIng = false;
						if (needTakeing) {
							needTakeing = false;
							takePicture(picture);
						}
					}
				}
			};

			startPreview();
		} catch (Exception exception) {
			exception.printStackTrace();
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			// A failure to open or configure the camera is shown; the screen stays without a preview.
			CMessage.Show(getContext(), "相机无法打开");
		}
	}

	/**
	 * Each size scores |height-h| + |width-w| + 720 x aspect gap, and the lowest score below 10000
	 * wins. With bounds 1926x1086, 1920x1080 scores 6+6+3 = 15, while 1280x720 scores 1015. If the
	 * list is empty or nothing scores under 10000, the preview size is set to 0x0.
	 */
	private Camera.Parameters initSize() {
		int bestWidth = 0;
		int bestHeight = 0;
		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> supportedPreviewSizes = parameters
				.getSupportedPreviewSizes();
		if (supportedPreviewSizes.size() >= 1) {
			// pick the preview size closest to the screen size and aspect ratio
			int w = LARGEST_WIDTH;
			int h = LARGEST_HEIGHT;
			int nextDiffMax = 10000;
			for (Camera.Size aSize : supportedPreviewSizes) {
				float s = 1.0f;
				int diff = (int) (Math.abs(aSize.height - h * s)
						+ Math.abs(aSize.width - w * s) + 720 * Math.abs(aSize.width
						/ (float) aSize.height - LARGEST_WIDTH
						/ (float) LARGEST_HEIGHT));
				if (diff < nextDiffMax) {
					nextDiffMax = diff;
					bestHeight = aSize.height;
					bestWidth = aSize.width;
				}
			}
		}

		parameters.setPreviewSize(bestWidth, bestHeight);

		Camera.Size size = null;
		// The same score is taken against 1280x720, which scores 3 on the example screen. If no
		// entry scores under 10000, the last listed size is left in place and set.
		List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
		if (supportedPictureSizes != null && supportedPictureSizes.size() > 0) {
			int sizeheight = 0;
			int sizewidth = 0;
			int m = -1;
			int nextDiffMax = 10000;
			// pick the picture size closest to 1280x720 with the screen aspect ratio
			for (int i = 0; i < supportedPictureSizes.size(); i++) {
				size = supportedPictureSizes.get(i);
				sizeheight = size.height;
				sizewidth = size.width;

				int diff = (int) (Math.abs(sizeheight
						- 720) + 
						Math.abs(sizewidth - 1280)
						+ 720 * Math.abs(sizewidth
						/ (float) sizeheight - LARGEST_WIDTH
						/ (float) LARGEST_HEIGHT));
				if (diff < nextDiffMax) {
					nextDiffMax = diff;
					m = i;
				}
			}
			if (m != -1) {
				size = supportedPictureSizes.get(m);
				sizeheight = size.height;
				sizewidth = size.width;
			}
			if (sizewidth != 0) {
				parameters.setPictureSize(sizewidth, sizeheight);
			}
		}
		return parameters;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			mCamera.setParameters(parameters);
			startPreview();
		}
	}

	private boolean needTakeing = false;
	/**
	 * Clearing isStartPreview blocks autoFocus until startPreview runs again.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (mCamera != null) {
				mCamera.stopPreview();
			}
			isStartPreview = false;
			if (picture != null) {
				picture.onPictureTaken(data, camera);
			}
		}
	};
	private Camera.PictureCallback picture;

	Bitmap cameraBitmap;
}
