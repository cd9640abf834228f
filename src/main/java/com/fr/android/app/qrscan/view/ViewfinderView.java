/*
 * Drawn over the camera preview: darkens all but the framing square, outlines it and sweeps a
 * line down it while the scan runs.
 */
package com.fr.android.app.qrscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fr.android.IFWidget.R;
import com.fr.android.app.qrscan.camera.CameraManager;

public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 80L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = context.getResources().getColor(R.color.viewfinder_mask);
        frameColor = context.getResources().getColor(R.color.possible_result_points);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // CameraManager.get() returns null until init has run; nothing is drawn then.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(maskColor);
        // Four bands mask the areas above, left of, right of and below the frame; on a 1080x1920
        // screen the frame is (202, 622, 877, 1297), so the top band covers rows 0 to 622 and the
        // side bands run from 622 to 1298.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        // The line moves 8 px on each redraw and wraps at the frame's height: with a height of
        // 675, an offset of 672 becomes 680 % 675 = 5.
        laserOffset = (laserOffset + 8) % frame.height();
        canvas.drawRect(frame.left + 4, frame.top + laserOffset, frame.right - 4, frame.top + laserOffset + 3, paint);
        // Redraws only the frame's area after 80 ms, about twelve times a second, which keeps the
        // line moving without any outside call.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Redraws the whole view, masks included, not just the frame's area.
     */
    public void drawViewfinder() {
        invalidate();
    }
}
