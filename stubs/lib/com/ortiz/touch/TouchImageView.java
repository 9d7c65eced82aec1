// Working replacement of Mike Ortiz's TouchImageView for this app: an ImageView that shows its
// image fitted (fit-centre) and lets the user zoom it by pinching or double-tapping and pan it
// with one finger while zoomed, through the image Matrix. A single tap performs the view's click.
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Image matrix; null only while ImageView's constructor runs. */
    private Matrix matrix;
    private final float[] values = new float[9];
    /** Zoom relative to the fitted image. */
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = scale == MIN_SCALE ? DOUBLE_TAP_SCALE : MIN_SCALE;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private boolean hasImageSize() {
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    /** Back to zoom 1: the whole image, centred. */
    private void fitImage() {
        scale = MIN_SCALE;
        matrix.reset();
        if (hasImageSize()) {
            Drawable d = getDrawable();
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float s = Math.min(getWidth() / dw, getHeight() / dh);
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!hasImageSize()) {
            return;
        }
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    private void panBy(float dx, float dy) {
        if (!hasImageSize()) {
            return;
        }
        matrix.postTranslate(dx, dy);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /** Keeps the image over the view: centred along an axis where it is smaller, edge to edge otherwise. */
    private void fixTranslation() {
        matrix.getValues(values);
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        float x = clamp(tx, getWidth(), getImageWidth());
        float y = clamp(ty, getHeight(), getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y]);
        matrix.postTranslate(x - tx, y - ty);
    }

    private static float clamp(float trans, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2;
        }
        return Math.min(0, Math.max(viewSize - imageSize, trans));
    }

    private float getImageWidth() {
        matrix.getValues(values);
        return getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
    }

    /**
     * Whether the zoomed image can still pan in the direction of a horizontal scroll (negative: its
     * left part, positive: its right part). ExtendedViewPager leaves such drags to the image.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!hasImageSize()) {
            return false;
        }
        float imageWidth = getImageWidth();
        float x = values[Matrix.MTRANS_X];
        if (imageWidth <= getWidth()) {
            return false;
        }
        if (direction < 0) {
            return x < -1;
        }
        return Math.abs(x) + getWidth() + 1 < imageWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch belongs to the image, not to a pager around it.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    panBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Pan on with the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        return true;
    }
}
