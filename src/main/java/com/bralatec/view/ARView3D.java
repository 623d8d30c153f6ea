/*
 * Draws an augmented-reality overlay on a transparent surface that sits on top of the window: shop
 * labels float where each shop's bearing and tilt fall in the field of view, and a radar compass
 * in the top-right corner shows shop dots and a turning needle. Sensor code feeds heading and tilt
 * through setDegree and setDegreeY, which smooth the readings with filterDegree before storing
 * them in degreeX and degreeY. A render thread, started and stopped by the surface callbacks,
 * reads those angles, blls and compassBg on every frame. Taps run through a GestureDetector that
 * repeats the thread's label projection to find which labels were hit. setBgBitmap draws on
 * compassBit, so the bitmaps must be decoded before it runs, as InitView does.
 */
package com.bralatec.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.android.util.PopupWindowUtil;
import com.android.util.Utils;
import com.ar.bll.ParlourBean;
import com.bralatec.act.App;
import com.bralatec.act.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The setters, setData and tap handling run on the caller's thread, while MyThread reads the same
 * fields on every frame.
 */
public class ARView3D extends SurfaceView implements SurfaceHolder.Callback {

    // 手机方向标示
    private int orientation = 0;

    // X方向旋转角度
    private float degreeX;

    // Y方向旋转角度
    float degreeY = -90;
    // Z方向旋转角度
    private float degreeZ;

    // 指南针图层
    Bitmap compassBg;
    /**
     * Plain radar background; setBgBitmap copies it and adds shop dots, so this bitmap itself
     * stays unmarked.
     */
    Bitmap compassBit;

    // 指南针Matrix
    private Matrix compassMatrix = new Matrix();

    // 指南针图片
    Bitmap compassHand;

    /**
     * Graphics Camera used by the render thread to build 3D rotation matrices.
     */
    private Camera camera = new Camera();
    public SurfaceHolder holder;
    // 手势识别
    private GestureDetector mGestureDetector;
    // 指南针画笔
    Paint compassPaint = new Paint();
    // 指南针文本画笔
    Paint textPaint = new Paint();
    // 指南针背景画笔
    Paint bitmapPaint = new Paint();

    // 自定义线程
    private MyThread myThread;
    // 标记是否已经初始化过指南针Matrix
    boolean isInit;
    // 店铺数据
    public ArrayList<ParlourBean> blls = new ArrayList<ParlourBean>();
    /**
     * Radar range in meters, recomputed by setBgBitmap; shops at or beyond it get no dot.
     */
    float max_distance = 0;
    Bitmap[] typesBit = new Bitmap[6];

    /**
     * Label background; its width and height set the label offsets, the text positions and the tap
     * hit box.
     */
    Bitmap itemBg;
    Bitmap groupBg;

    /**
     * Horizontal and vertical fields of view in degrees: an offset of half the field maps to the
     * screen edge, because the projection divides tan(offset) by tan(field / 2).
     */
    float angle_viewX = 30;
    float angle_viewY = 60;
    /**
     * t1 and td track how long the heading has been nearly still; td at 361, outside 0 to 360,
     * means no still reference is held.
     */
    long t1 = 0;
    float td = 361;
    // 点击位置命中的店铺
    ArrayList<ParlourBean> datas = new ArrayList<ParlourBean>();
    float postRotate = 0;

    public ARView3D(Activity context) {
        super(context);
        InitData(null);
        InitView();
    }

    /**
     * The list is used only when it is non-empty; otherwise the view starts with an empty list.
     */
    public ARView3D(Activity context, ArrayList<ParlourBean> data) {
        super(context);
        InitData(data);
        InitView();
    }

    public ARView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitData(null);
        InitView();
    }

    /**
     * Replaces blls only with a non-empty list, so a null or empty argument keeps the current
     * shops.
     */
    private void InitData(ArrayList<ParlourBean> data) {
        if (data != null && data.size() > 0) {
            blls = data;
        }

        if (blls.size() == 0) {
        }
    }

    /**
     * The radar dots are rebuilt from the new list; compassBit was already loaded by the
     * constructor.
     */
    public void setData(ArrayList<ParlourBean> data) {
        InitData(data);
        setBgBitmap();
    }

    /**
     * Moves degree a 1/speed fraction of the way toward d, taking the shorter way around the
     * circle. Example with speed 4: degree 358 and d 10 differ by 348, which is over 180, and
     * degree is larger, so shift = (358 - 370) / 4 = -3, giving 361, which wraps to 1.
     */
    public float filterDegree(float d, float degree) {
        float shift;
        if (Math.abs(degree - d) > 180) {
            if (degree < d) {
                shift = (360 + degree - d) / App.getInstance().speed;
            } else {
                shift = (degree - (d + 360)) / App.getInstance().speed;
            }
        } else {
            shift = (degree - d) / App.getInstance().speed;
        }
        degree = degree - shift;
        // Only results at or above 360 are wrapped.
        if (degree >= 360) {
            degree = degree - 360;
        }
        return degree;
    }

    /**
     * Tilt changes smaller than phoneQualit are ignored. When the stored tilt is exactly 0 the
     * reading is taken as is; any other stored value is smoothed toward the reading.
     */
    public void setDegreeY(float d) {
        if (Math.abs(degreeY - d) < App.getInstance().phoneQualit) {

        } else {

            if (degreeY == 0) {
                degreeY = d;

            } else {
                degreeY = filterDegree(d, degreeY);
            }
        }
    }

    public void setDegreeZ(float d) {
        degreeZ = d;
    }

    /**
     * The dead zone is half of phoneQualit. After smoothing, a step under 0.5 degrees counts as
     * holding still. The first such step records the time in t1 and the value in td. Steps within
     * the next second still update degreeX. After one second, td is averaged with the new value
     * and the method returns early, so degreeX stops changing while the phone is held still. Any
     * larger step clears t1 and td.
     */
    public void setDegree(float d) {
        if (Math.abs(degreeX - d) < App.getInstance().phoneQualit / 2) {
        } else {
            float nValue = filterDegree(d, degreeX);
            if (Math.abs(degreeX - nValue) < 0.5f) {
                if (td == 361) {
                    if (t1 == 0) {
                        t1 = System.currentTimeMillis();
                        td = nValue;
                    } else {

                    }
                } else {
                    if (System.currentTimeMillis() - t1 > 1000) {
                        // This averages across the wrap: td 350 and nValue 10 give (360 + 10 +
                        // 350) / 2 = 360, which wraps to 0.
                        if (Math.abs(td - nValue) > 180) {
                            td = (360 + nValue + td) / 2;
                            if (td >= 360) {
                                td = td - 360;
                            }
                        } else {
                            td = (td + nValue) / 2;
                        }
                        return;
                    }
                }
            } else {
                t1 = 0;
                td = 361;
            }
            degreeX = nValue;
        }
    }

    /**
     * Radar range is twice the mean shop distance, with each distance capped at 3000, and the
     * result is capped by App's distance. Example: distances 500 and 5000 count as 500 + 3000 =
     * 3500; 3500 / 2 * 2 = 3500, which becomes 2000 if App's distance is 2000.
     */
    public void setBgBitmap() {
        max_distance = 0;
        for (int i = 0; i < blls.size(); i++) {
            ParlourBean bll = blls.get(i);

            if (bll.distance > 3000) {
                max_distance += 3000f;
            } else {
                max_distance += bll.distance;
            }

        }

        max_distance = max_distance / blls.size() * 2;
        max_distance = max_distance > App.getInstance().distance ? App
                .getInstance().distance : max_distance;

        // Drawing goes onto a fresh copy, so each call starts from the plain background.
        Bitmap mBitmap = Bitmap.createBitmap(compassBit.getWidth(),
                compassBit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);// 初始化一个以mBitmap为背景的画布
        canvas.drawBitmap(compassBit, 0, 0, bitmapPaint);

        int center_x = (compassBit.getWidth() / 2);
        int center_y = (compassBit.getHeight() / 2);

        for (ParlourBean bll : blls) {
            if (bll.distance < max_distance) {

                // Dot radius grows linearly with distance up to width / 2.8, plus 4 dp so that
                // near shops clear the center. On a 280 px bitmap, a shop at half the range sits
                // at 50 px plus 4 dp.
                float r = (float) (bll.distance / max_distance
                        * (compassBit.getWidth() / 2.8f) + Utils.dipTopx(
                        getContext(), 4));

                // Bearing 0 points up: the sine gives x and the cosine gives y, and y is
                // subtracted because canvas y grows downward. A bearing of 90 puts the dot
                // straight to the right of center.
                float cx = (float) (Math.sin(Math.PI / 180 * bll.angle) * r);
                float cy = (float) (Math.cos(Math.PI / 180 * bll.angle) * r);

                canvas.drawCircle(center_x + cx, center_y - cy,
                        compassBit.getWidth() / 70f, bitmapPaint);

            }
        }

        if (mBitmap != null)
            compassBg = mBitmap;

    }


    /**
     * Every event goes to the gesture detector first. Because InitView makes the view clickable,
     * the default handling returns true, so the rest of the gesture keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Repeats the render thread's projection for every shop, collects each label whose scaled
         * box contains the tap, and opens that shop or a chooser.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try {
                datas.clear();

                for (int i = blls.size() - 1; i >= 0; i--) {

                    ParlourBean bll = blls.get(i);

                    double dd = 0;

                    // dd is the signed offset from heading to bearing, taken the short way.
                    // Heading 350 and bearing 10 give (360 - 350) + 10 = 20. Heading 10 and
                    // bearing 350 give (-360 - 10) + 350 = -20.
                    if (Math.abs(degreeX - bll.angle) > 180) {
                        if (degreeX > 180) {
                            dd = (360 - degreeX) + bll.angle;
                        } else {
                            dd = (-360 - degreeX) + bll.angle;
                        }
                    } else {
                        dd = bll.angle - degreeX;
                    }

                    // Only labels with alpha 3 or less, within 20 degrees of heading and 50 degrees
                    // of tilt are drawn, so only these can be tapped.
                    if (bll.alpha <= 3 && Math.abs(bll.angleY) < 50 && Math.abs(dd) < 20) {
                        // Tilt sets the scale: angleY 20 gives 1.2 and angleY -30 gives 0.7.
                        float s = (float) (1 + (bll.angleY / 100.0));
                        // With dd 0 the label center is at half the width. With dd equal to half
                        // of angle_viewX, which is 15, the ratio of tangents is 1 and the center
                        // reaches the right edge.
                        int px = (int) (getWidth() / 2 * (1 + Math.tan(Math
                                .toRadians(dd)) / Math.tan(Math.toRadians(angle_viewX / 2))));
                        px = (int) (px - (itemBg.getWidth() / 2) * s);
                        int py = (int) (getHeight() / 2 * (1 + Math.tan(Math
                                .toRadians(bll.angleY - degreeY - 90)) / Math.tan(Math.toRadians(angle_viewY / 2))));
                        // The label is drawn at px, py on a canvas scaled by s, so the hit box x
                        // and y are multiplied by s too.
                        px = (int) (px * s);
                        py = (int) (py * s);

                        if (e.getX() >= px
                                && e.getX() <= (px + (itemBg.getWidth()) * s)
                                && e.getY() >= py
                                && e.getY() <= (py + (itemBg.getHeight()) * s)) {
                            datas.add(bll);
                        }
                    }

                }

                Comparator<ParlourBean> comparator = new Comparator<ParlourBean>() {
                    public int compare(ParlourBean s1, ParlourBean s2) {
                        // Sorts nearest first; equal distances compare equal.
                        return Double.compare(s1.distance, s2.distance);
                    }
                };
                Collections.sort(datas, comparator);
                // One hit opens that shop directly. Several hits open a chooser with the names
                // listed nearest first, and the chosen index selects from datas in that same
                // order.
                if (datas.size() == 1) {
                    PopupWindowUtil.showParlour(getContext(), datas.get(0));
                } else if (datas.size() > 1) {

                    String[] strs = new String[datas.size()];
                    for (int i = 0; i < datas.size(); i++) {
                        strs[i] = datas.get(i).name;
                    }

                    new AlertDialog.Builder(getContext())

                            .setTitle("请选择").setItems(strs, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // datas is read when an item is clicked, and any later tap clears and
                            // refills it.
                            PopupWindowUtil.showParlour(getContext(),
                                    datas.get(which));

                        }
                    }).setNegativeButton("取消", null).show();
                }

            } catch (Exception e1) {
                // Any failure is only logged, and the tap still goes on to the default handling.
                e1.printStackTrace();
            }

            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Sets up the paints, the surface flags and the bitmaps. compassBit has to be decoded before
     * setBgBitmap runs.
     */
    private void InitView() {
        mGestureDetector = new GestureDetector(getContext(),
                new MyGestureDetector());
        setClickable(true);// use surfaceView as default background,bypassed
        // event down
        holder = getHolder();
        holder.addCallback(this);

        // 指南针画笔
        compassPaint.setAntiAlias(true);
        compassPaint.setColor(0xff222222);
        compassPaint.setTextSize(Utils.dipTopx(getContext(), 13));

        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff222222);
        textPaint.setTextSize(Utils.dipTopx(getContext(), 10));

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(0xffffffff);
        bitmapPaint.setStrokeWidth(Utils.dipTopx(getContext(), 2));

        // 关键代码
        setZOrderOnTop(true);
        // Together with setZOrderOnTop, a translucent format lets the areas cleared to transparent
        // each frame show whatever lies beneath the view.
        holder.setFormat(PixelFormat.TRANSLUCENT);

        // 加载指南针图片
        compassHand = BitmapFactory.decodeResource(getResources(),
                R.drawable.kaleidoscope_compass_direction);
        // 加载图层图片
        compassBit = BitmapFactory.decodeResource(getResources(),
                R.drawable.kaleidoscope_compass_bg);

        setBgBitmap();

        typesBit[0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.ar_search_icon01);
        typesBit[1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.ar_search_icon02);
        typesBit[2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.ar_search_icon03);
        typesBit[3] = BitmapFactory.decodeResource(getResources(),
                R.drawable.ar_search_icon04);
        typesBit[4] = BitmapFactory.decodeResource(getResources(),
                R.drawable.ar_search_icon05);
        typesBit[5] = BitmapFactory.decodeResource(getResources(),
                R.drawable.ar_search_icon05);

        itemBg = BitmapFactory.decodeResource(getResources(), R.drawable.ar_bg);

        groupBg = BitmapFactory.decodeResource(getResources(),
                R.drawable.ar_group);

    }

    /**
     * Render loop that draws a frame roughly every 16 ms until isRun is cleared by
     * surfaceDestroyed or by a drawing or posting failure.
     */
    class MyThread extends Thread {
        private Matrix sMatrix = new Matrix();
        public boolean isRun = true;

        public MyThread() {

        }

        @Override
        public void run() {

            // Width comes from the screen size. Height switches to the view's own height once the
            // view has been laid out.
            int width_ = Utils.getWidthPixels(getContext());
            int height_ = Utils.getHeightPixels(getContext());

            int sleeTime = 16;

            while (isRun) {
                if (getHeight() > 0) {
                    height_ = getHeight();
                }

                long time = System.currentTimeMillis();

                try {
                    synchronized (holder) {

                        // lockCanvas can return null while the surface is not ready; in that case
                        // the loop sleeps one frame and tries again.
                        Canvas canvas = holder.lockCanvas();
                        // If isRun was cleared after the loop check, a canvas that is already
                        // locked is still posted before the loop breaks.
                        if (canvas == null || !isRun) {
                            if (canvas != null) {
                                try {
                                    holder.unlockCanvasAndPost(canvas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isRun = false;

                                }
                            }
                            if (isRun) {
                                try {
                                    Thread.sleep(sleeTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                            continue;
                        } else {
                            // Each frame starts fully transparent, so labels from the previous
                            // frame do not remain.
                            canvas.drawColor(Color.TRANSPARENT,
                                    PorterDuff.Mode.CLEAR);

                            // A frame walks the list it starts with, so setData may swap blls
                            // meanwhile.
                            ArrayList<ParlourBean> frame = blls;
                            for (int i = frame.size() - 1; i >= 0; i--) {

                                ParlourBean bll = frame.get(i);

                                // Only shops whose alpha is 3 or less get a label, the same filter
                                // the tap test uses.
                                if (bll.alpha <= 3) {
                                    double dd = 0;

                                    if (Math.abs(degreeX - bll.angle) > 180) {
                                        if (degreeX > 180) {
                                            dd = (360 - degreeX) + bll.angle;
                                        } else {
                                            dd = (-360 - degreeX) + bll.angle;
                                        }
                                    } else {
                                        dd = bll.angle - degreeX;
                                    }

                                    if (Math.abs(bll.angleY) < 50
                                            && Math.abs(dd) < 20) {

                                        float s = (float) (1 + (bll.angleY / 100.0));

                                        int px = (int) (width_ / 2 * (1 + Math.tan(Math
                                                .toRadians(dd))
                                                / Math.tan(Math
                                                .toRadians(angle_viewX / 2))));
                                        px = (int) (px - (itemBg.getWidth() / 2) * s);

                                        int py = (int) (height_ / 2 * (1 + Math
                                                .tan(Math.toRadians(bll.angleY
                                                        - degreeY - 90))
                                                / Math.tan(Math
                                                .toRadians(angle_viewY / 2))));
                                        sMatrix.reset();

                                        int transX = -(itemBg.getWidth() >> 1)
                                                - px;
                                        int transY = -(itemBg.getHeight() >> 1)
                                                - py;

                                        camera.save();
                                        camera.rotateY((float) -dd * 2f);
                                        camera.getMatrix(sMatrix);
                                        camera.restore();

                                        sMatrix.postRotate((float) dd * 1.5f);
                                        sMatrix.preTranslate(transX, transY);
                                        sMatrix.postTranslate(-transX, -transY);

                                        // 缩放
                                        sMatrix.postScale(s, s);
                                        canvas.setMatrix(sMatrix);

                                        // The matrix used for drawing is two translations that
                                        // cancel out, followed by scaling by s about the origin. A
                                        // label drawn at px, py therefore lands at px·s, py·s,
                                        // which is the box the tap test checks.
                                        sMatrix.reset();
                                        sMatrix.preTranslate(transX, transY);
                                        sMatrix.postTranslate(-transX, -transY);
                                        // 缩放
                                        sMatrix.postScale(s, s);

                                        canvas.setMatrix(sMatrix);

                                        canvas.drawBitmap(itemBg, px, py,
                                                compassPaint);

                                        // The name is placed one third of the label height in from
                                        // the left and 7/15 of the height down. The distance goes
                                        // below it at 11/15, in whole meters.
                                        canvas.drawText(bll.name, px
                                                        + itemBg.getHeight() / 3,
                                                py + itemBg.getHeight() * 7 / 15,
                                                compassPaint);

                                        canvas.drawText(
                                                (int) bll.distance + "米",
                                                px + itemBg.getHeight() / 3,
                                                py + itemBg.getHeight() * 11
                                                        / 15, textPaint);
                                    }

                                }
                            }

                            // 恢复
                            sMatrix.reset();
                            // Resetting the matrix keeps the compass from taking on the last
                            // label's scale.
                            canvas.setMatrix(sMatrix);
                            if (compassBg != null) {
                                canvas.drawBitmap(compassBg, width_
                                        - compassBg.getWidth(), 0, compassPaint);
                            }
                            if (!isInit) {
                                isInit = true;
                                compassMatrix = new Matrix();
                            }

                            compassMatrix.reset();

                            // 偏移
                            compassMatrix.postTranslate((width_ - compassHand.getWidth()),
                                    0);

                            compassMatrix.postRotate(degreeX, (width_ - compassHand.getWidth() / 2),
                                    compassHand.getHeight() / 2);

                            // 据中心点旋转
                            canvas.drawBitmap(compassHand, compassMatrix,
                                    compassPaint);

                            // A failure when posting the frame stops the loop.
                            if (canvas != null) {
                                try {
                                    holder.unlockCanvasAndPost(canvas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isRun = false;
                                }
                            }

                        }

                    }

                } catch (Exception e) {
                    // Any exception during a frame ends the thread.
                    e.printStackTrace();
                    isRun = false;

                }
                // The thread sleeps for the rest of the 16 ms budget; a frame that took 5 ms
                // sleeps 11 ms, and a frame that took 16 ms or more does not sleep.
                int s = (int) (System.currentTimeMillis() - time);
                if (isRun && s < sleeTime) {
                    try {
                        sleep(sleeTime - s);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread starts unless one is still running; surfaceDestroyed just clears isRun and
        // does not wait for the thread to end, so a thread that is only winding down is replaced.
        if (myThread == null || (!myThread.isRun)) {
            myThread = new MyThread();
            myThread.start();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the loop exits at its next check.
        if (myThread != null) {
            myThread.isRun = false;
        }
    }

}
