/*
 * Draws a compass bitmap on a transparent SurfaceView that sits over other content, picking one of
 * thirteen images by the bearing in the ParlourBean relative to a smoothed viewing heading.
 * Callers push the heading through setDegree and the target through setData. While the surface
 * exists, a MyThread redraws about every 16 ms and reads degreeX and bean, which the caller's
 * thread writes. surfaceCreated starts a new thread each time, and surfaceDestroyed stops it
 * through its isRun flag.
 */
package com.bralatec.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.util.Utils;
import com.ar.bll.ParlourBean;
import com.bralatec.act.R;

/**
 * 罗盘导航View
 */
public class NavigationView extends SurfaceView implements SurfaceHolder.Callback{

	/**
	 * Both constructors go through InitView, so inflating from XML and creating the view in code
	 * give the same setup.
	 */
	public NavigationView(Activity context) {
		super(context);
		InitView();
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	private Camera camera = new Camera();
	Paint compassPaint = new Paint();

	private MyThread myThread;
	private SurfaceHolder holder;
	/**
	 * These are decoded once in InitView and chosen per frame by 15° or wider sectors of the
	 * relative bearing.
	 */
	Bitmap top_compass_01, top_compass_02,top_compass_03,top_compass_04
	,top_compass_05,top_compass_06,top_compass_07,top_compass_08,
	top_compass_09,top_compass_10,top_compass_11,top_compass_12,top_compass_13;

	/**
	 * 视线方向 0为北
	 */
	private float degreeX;

	private float degreeY;

	float last_degree;

	// 方向稳定的起始时间及该时段内的平滑角度（361表示未开始）
	long t1 = 0L;
	float td = 361f;
	float postRotate = 0f;

	private GestureDetector mGestureDetector;

	public ParlourBean bean;

	public void setData(ParlourBean bean){
		this.bean = bean;
	}

	public void setDegreeY(float x){
		degreeY = x;
	}

	/**
	 * Averages the new reading with the current heading. When the two are more than 180° apart, it
	 * averages across the 0/360 seam: for degreeX 350 and x 10, (360+10+350)/2 = 360, which wraps
	 * to 0.
	 */
	public void setDegree(float x) {
		if(Math.abs(degreeX - x) > 180){
			//[0>360]或者[360,0]的数据均摆动角度大于180度
			x = (360+x+degreeX)/2;
			if (x >= 360){
				x = x - 360;
			}
		}else{
			x = (degreeX+x)/2;
		}
		// A change under 1.5° counts as steady: the first steady reading records t1 and td, and
		// readings within one second of t1 are still applied.
		if(Math.abs(degreeX - x) < 1.5 ){
			if(td == 361f || System.currentTimeMillis() - t1 <= 1000){
				if(t1 == 0){
					t1 = System.currentTimeMillis();
					td = x;
				}
			}else{
				// Once a steady spell has lasted over a second, the reading is only blended into
				// td, again across the seam when needed. The method then returns, so degreeX stays
				// frozen while the jitter stays small.
				if(Math.abs(td - x) > 180){
					x = td = (360+x+td)/2;
					if (td >= 360){
						x = td = td - 360;
					}
				}else{
					x = td = (td+x)/2;
				}
				return;
			}
		}else{
			// A jump of 1.5° or more ends the steady spell and puts td back to its 361 "not
			// started" marker.
			t1 = 0;
			td = 361;
		}
		degreeX = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector only sees the event; the listener keeps default behaviour, and the
		// view's own handling still decides the return value.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	private void InitView() {
		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureDetector());

		setClickable(true);
		compassPaint.setAntiAlias(true);
		compassPaint.setColor(Color.WHITE);
		compassPaint.setTextSize(Utils.dipTopx(getContext(), 13));
		holder = getHolder();
		holder.addCallback(this);

		// This thread is never started; surfaceCreated replaces it with a new one that it starts.
		myThread = new MyThread(holder);
		// Drawing on top with a translucent format lets the cleared pixels show the views beneath.
		setZOrderOnTop(true);

		// 设置背景为透明
		holder.setFormat(PixelFormat.TRANSLUCENT);

		top_compass_01 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_01);
		top_compass_02 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_02);
		top_compass_03 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_03);
		top_compass_04 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_04);
		top_compass_05 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_05);
		top_compass_06 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_06);
		top_compass_07 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_07);
		top_compass_08 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_08);
		top_compass_09 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_09);
		top_compass_10 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_10);
		top_compass_11 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_11);
		top_compass_12 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_12);
		top_compass_13 = BitmapFactory.decodeResource(getResources(), R.drawable.top_compass_13);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
	}

	/**
	 * 开启线程绘制
	 */
	class MyThread extends Thread {

		private SurfaceHolder holder;
		public boolean isRun;

		public MyThread(SurfaceHolder holder) {
			this.holder = holder;
			isRun = true;
		}

		long time;
		private Matrix sMatrix = new Matrix();

		@Override
		public void run() {
			// Stops after the frame in progress once surfaceDestroyed or an exception clears
			// isRun.
			while (isRun) {
				Canvas canvas = null;
				try {
					synchronized (holder) {
						time = System.currentTimeMillis();
						// A null canvas means the surface is gone, so the thread ends at once;
						// finally has nothing to unlock.
						canvas = holder.lockCanvas();
						if (canvas == null) {
							return;
						}
						if(bean != null){
							// 清除View画布
							canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
							sMatrix.reset();
							double angle ;

							// Relative bearing of the target, kept in −180..180 across the seam.
							// With degreeX 350 and bean.angle 10 it is 360−350+10 = 20; with
							// degreeX 10 and bean.angle 350 it is −360−10+350 = −20.
							if(Math.abs(degreeX -bean.angle) > 180){
								//[0>360]或者[360,0]的数据均摆动角度大于180度
								if(degreeX > 180){
									angle = 360f - degreeX + bean.angle;
								}else{
									angle = -360f - degreeX +  bean.angle;
								}
							}else{
								angle = bean.angle - degreeX;
							}
							// Negated and shifted into 0..360. A target 30° to the right (bearing
							// 30) becomes 330, which selects top_compass_02.
							angle = - angle;
							if(angle < 0){
								angle = angle + 360;
							}
							int angles = 0;
							Bitmap navigationBit = top_compass_01;
							// Sectors are 15° wide near straight ahead and widen to 45–60° toward
							// the rear. Values in 345..360 match no branch and keep the default
							// top_compass_01.
							if(angle >= -345 && angle < 15){
								navigationBit = top_compass_01;
							}else if(angle < 30 && angle >= 15){
								navigationBit = top_compass_13;
								angles = angles + 15;
							}else if(angle < 45 && angle >= 30){
								navigationBit = top_compass_12;
								angles = angles + 30;
							}else if(angle < 60 && angle >= 45){
								navigationBit = top_compass_11;
								angles = angles + 45;
							}else if(angle < 75 && angle >= 60){
								navigationBit = top_compass_10;
								angles = angles + 60;
							}else if(angle < 135 && angle >= 75){
								navigationBit = top_compass_09;
								angles = angles + 75;
							}else if(angle < 180 && angle >= 135){
								navigationBit = top_compass_08;
								angles = angles + 135;
							}else if(angle < 225 && angle >= 180){
								navigationBit = top_compass_07;
								angles = angles - 135;
							}else if(angle < 285 && angle >= 225){
								navigationBit = top_compass_06;
								angles = angles - 75;
							}else if(angle < 300 && angle >= 285){
								navigationBit = top_compass_05;
								angles = angles - 60;
							}else if(angle < 315 && angle >= 300){
								navigationBit = top_compass_04;
								angles = angles - 45;
							}else if(angle < 330 && angle >= 315){
								navigationBit = top_compass_03;
								angles = angles - 30;
							}else if(angle < 345 && angle >= 330){
								navigationBit = top_compass_02;
								angles = angles - 15;
							}
							// The bitmap is centred horizontally and sits on the view's bottom
							// edge.
							int px = (getWidth()-navigationBit.getWidth())/2;
							int py = (getHeight()-navigationBit.getHeight());
							int transX = -(navigationBit.getWidth()>>1)-px;
							int transY = -navigationBit.getHeight() - py;
							float ry = bean.angleY -degreeY-30;
							if(ry > 15){
								ry = 15;
							}
							// The camera's current matrix is wrapped by pre- and post-translation,
							// so it acts about the bitmap's bottom-centre (px + w/2, py + h) and
							// not the canvas origin.
							camera.save();
							camera.getMatrix(sMatrix);
							camera.restore();

							sMatrix.preTranslate(transX,transY);
							sMatrix.postTranslate(-transX,-transY);
							canvas.setMatrix(sMatrix);
							canvas.drawBitmap(navigationBit, px, py, compassPaint);
						}
						// Sleeps for the rest of a 16 ms frame while still holding the holder lock
						// and the unposted canvas.
						int sleeTime = (int) (System.currentTimeMillis() - time);
						if (sleeTime < 16) {
							Thread.sleep(16 - sleeTime);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including an interrupted sleep, ends the loop for good until
					// surfaceCreated starts a new thread.
					isRun = false;
				} finally {
					// Posting in finally means every canvas that was locked is released, even when
					// drawing throws.
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		destroyDrawingCache();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread cannot be restarted, so each new surface gets a new instance.
		myThread = new MyThread(holder);
		myThread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only signals the loop; it does not wait for the thread to finish its current frame.
		myThread.isRun = false;

	}
}
