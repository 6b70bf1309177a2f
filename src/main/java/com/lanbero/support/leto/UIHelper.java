/*
 * Gives activities one shared gesture detector and an alert helper that builds its dialog on the
 * UI thread. Touches reach the static detector either through the touch listener that bindGesture
 * installs on the window's decor view or through forwarded onTouchEvent calls. The detector
 * records the down point, tracks the farthest point reached and every move sample, and on up tests
 * whether the samples ring the midpoint of the first and farthest points, calling onDrawCycle if
 * they do. Lifting one finger of three calls onFingerTouch. No callback fires until bindGesture
 * sets a listener.
 */
package com.lanbero.support.leto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class UIHelper {

    /**
     * One detector serves every activity, and each bindGesture call replaces its listener, so only
     * the last bound listener gets callbacks.
     */
    private static GestureDetector detector = new GestureDetector(null);

    public static void bindGesture(Activity activity, IGestureListener listener) {
        detector.setGestureListener(listener);
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                Log.d("UIHelper", "GestureDetector motionEvent=" + motionEvent.getAction());
                // The detector always returns true, so the decor view consumes every touch it
                // receives.
                return detector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Feeds the same shared detector, so forwarded events and decor-view events build a single
     * gesture state.
     */
    public static void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    public static void showAlert(Activity context, String title, String message, String okText,
            DialogInterface.OnClickListener listener) {
        // Posting to the UI thread lets callers request the dialog from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed, and the button then only closes the dialog.
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    interface IGestureListener {

        public void onDrawCycle();

        public void onFingerTouch();
    }

    private static class GestureDetector {

        /**
         * Allowed gap, in pixels, between a sample's distance from the center and the expected
         * radius.
         */
        private static final float RADIUS_OFFSET = 40;

        private IGestureListener mListener;

        /**
         * Largest distance from the down point seen so far in the current gesture; half of it is
         * the expected circle radius.
         */
        private float mDistance;

        /**
         * These points are static, so every detector instance shares them.
         */
        private static PointF mFirstPoint;

        private static PointF mFarPoint;

        private static PointF mCenterPoint;

        private List<PointF> mTouchPoints = new ArrayList<>();

        public GestureDetector(IGestureListener listener) {
            mListener = listener;
        }

        public void setGestureListener(IGestureListener listener) {
            mListener = listener;
        }

        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A down event starts a new gesture by resetting the farthest distance and the
                    // sample list.
                    mDistance = 0;
                    mTouchPoints.clear();
                    mFirstPoint = new PointF(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    PointF temp = new PointF(event.getX(), event.getY());
                    float tempDistance = getDistance(mFirstPoint, temp);
                    // Using <= means a later point at the same distance replaces the earlier
                    // farthest point.
                    if (mDistance <= tempDistance) {
                        mDistance = tempDistance;
                        mFarPoint = new PointF(temp.x, temp.y);
                    }
                    mTouchPoints.add(temp);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Log.d("UIHelper", "event.getPointerCount()=" + event.getPointerCount());
                    // The pointer count still includes the finger going up, so this fires when one
                    // of three fingers is lifted.
                    if (event.getPointerCount() == 3) {
                        if (mListener != null) {
                            mListener.onFingerTouch();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mFirstPoint != null && mFarPoint != null) {
                        // The center is the midpoint of the first and farthest points, so (0,0)
                        // and (200,0) give (100,0).
                        mCenterPoint = new PointF((mFirstPoint.x + mFarPoint.x) / 2,
                                (mFirstPoint.y + mFarPoint.y) / 2);

                        boolean isCycle = isCycle(mCenterPoint, mTouchPoints);
                        mTouchPoints.clear();
                        Log.d("UIHelper",
                                "isCycle=" + isCycle + " mCenterPoint=" + mCenterPoint.x + " "
                                        + mCenterPoint.y);
                        if (isCycle) {
                            if (mListener != null) {
                                mListener.onDrawCycle();
                            }
                        }
                    }
                    break;
            }
            return true;
        }

        private float getDistance(PointF firstPoint, PointF temp) {
            return (float) Math.sqrt(
                    ((firstPoint.x - temp.x) * (firstPoint.x - temp.x) + (firstPoint.y - temp.y)
                            * (firstPoint.y - temp.y)));
        }

        // A gesture counts as a circle when most sampled points lie near half the farthest distance from the center.
        private boolean isCycle(PointF cycleCenter, List<PointF> points) {
            // Fewer than 20 samples never count as a circle. Above 30 samples only the first half
            // is checked, so 50 samples check 25, while 20 to 30 samples are all checked. With
            // mDistance 200 the expected radius is 100, and a sample passes at any distance from
            // 60 to 140.
            if (points.size() < 20) {
                return false;
            }
            int size = points.size() > 30 ? points.size() / 2 : points.size();
            int trueCount = 0;
            int falseCount = 0;
            for (int i = 0; i < size; i++) {
                PointF temp = points.get(i);
                float radius = getDistance(cycleCenter, temp);

                if (Math.abs(mDistance / 2 - radius) <= RADIUS_OFFSET) {
                    trueCount++;
                } else {
                    falseCount++;
                }
                Log.d("UIHelper",
                        "mDistance=" + mDistance + " radiu=" + radius + " 半径=" + Math
                                .abs(mDistance / 2 - radius) + " tmp=" + temp.x + " " + temp.y);
            }
            Log.d("UIHelper",
                    "半径:" + mDistance / 2 + " 取样点个数:" + size + " 达到半径:"
                            + trueCount + " 不达半径:" + falseCount);
            // A tie counts as a circle, so 10 passing and 10 failing samples return true.
            return falseCount <= trueCount;
        }
    }
}
