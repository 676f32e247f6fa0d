/*
 * Takes over an ImageView's touch events and layout changes and draws its image through a matrix
 * built from two parts. mBaseMatrix fits the drawable into the padded view by the chosen scale
 * type and is rebuilt in update. mSuppMatrix holds the user's zoom and pan and is changed by the
 * pinch, drag and double-tap listeners. Each change goes through checkAndDisplay, which nudges
 * mSuppMatrix so the image stays centred or against the edges, then sets base followed by supp as
 * the view's image matrix.
 */
package com.yuntongxun.plugin.common.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds pinch zoom, double-tap zoom and dragging to an ImageView through its image matrix. The
 * image starts fitted to the view (the base matrix); the user's zoom and pan sit on top of it.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Zoom limits relative to the fitted image, where getScale reads 1; double-tap switches
     * between MID_SCALE and MIN_SCALE.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch matrix reused for base followed by supp, so drawing allocates no new matrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array for reading matrix values in getScale.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // MATRIX is required, or the view would ignore the image matrix set in checkAndDisplay.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Stops zooming further in at the maximum or further out at the minimum, but still
                // lets a pinch in the other direction through.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the step so the result stays within the limits: at scale 2.5 a factor
                    // of 1.5 would reach 3.75, so it becomes 3 / 2.5 = 1.2.
                    factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplay();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A two-finger pinch also yields scroll events; ignoring them keeps the pinch from
                // panning the image.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are the old position minus the new one, so the image moves by their
                // negatives to follow the finger.
                mSuppMatrix.postTranslate(-dx, -dy);
                checkAndDisplay();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2 it zooms to 2, otherwise back to 1: at scale 1.5 the factor is 2 / 1.5 ≈
                // 1.33, and at 2.5 it is 1 / 2.5 = 0.4.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkAndDisplay();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        // Reports the tap as a fraction of the shown image: with left 100 and
                        // width 400, a tap at x 300 gives 0.5. Taps outside the image return
                        // unhandled.
                        mPhotoTapListener.onPhotoTap(mImageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * Drops the user's zoom and fits the image again with the given scale type.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX and null are ignored because the attacher itself needs the view on MATRIX; the
        // last fitting type stays in use.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            mScaleType = scaleType;
        }
        update();
    }

    /**
     * Refits the image, e.g. after it changed.
     */
    public void update() {
        // The zoom is dropped before the base is rebuilt, so the new fit starts unzoomed.
        mSuppMatrix.reset();
        updateBaseMatrix();
        checkAndDisplay();
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only scale and translate are ever applied, so the X scale entry is the zoom.
        return mValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable d = mImageView.getDrawable();
        mBaseMatrix.reset();
        float vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Before layout the view has no size, so the base stays identity until a layout change
        // calls update again.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, vw, vh);
        switch (mScaleType) {
            case CENTER:
                mBaseMatrix.postTranslate((vw - src.width()) / 2, (vh - src.height()) / 2);
                break;
            case CENTER_CROP: {
                // The larger ratio fills both axes and the overflow is cut evenly: a 400 × 200
                // image in a 200 × 200 view gets max(0.5, 1) = 1 and is moved 100 px left.
                float scale = Math.max(vw / src.width(), vh / src.height());
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((vw - src.width() * scale) / 2, (vh - src.height() * scale) / 2);
                break;
            }
            case FIT_START:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            // FIT_CENTER and any other type fit the whole image, centred.
            default:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's own bounds to where they appear in the view.
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user's zoom and pan after the fit, in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Keeps the image from being dragged away from the view's edges, then shows it.
     */
    private void checkAndDisplay() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float vw = mImageView.getWidth();
            float vh = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // An image narrower than the view is centred: width 500 in a 1000 px view with left
            // 100 moves by 250 - 100 = 150. A wider one moves only when a gap opens at its left or
            // right edge.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            // The same rule down the view.
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = mScaleDetector.onTouchEvent(event);
        // The gesture detector is called first so it sees every event, even when the scale
        // detector already handled it.
        handled = mGestureDetector.onTouchEvent(event) || handled;
        if (v.getParent() != null) {
            // While zoomed in, keep a surrounding pager from taking the drag.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this listener.
        return handled || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits, and that resets any zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    public interface OnPhotoTapListener {
        /**
         * @param x where the tap fell across the image, 0 to 1
         * @param y where the tap fell down the image, 0 to 1
         */
        void onPhotoTap(View view, float x, float y);
    }
}
