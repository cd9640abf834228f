/*
 * Shows the current chart glyphs full screen in a GalleryFlow. onCreate builds the view, sizes and
 * fills its adapter through initGallery, then registers a receiver for the "close change activity"
 * broadcast so the activity can be closed from elsewhere.
 */
package com.fr.android.chart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.utils.IFBroadCastManager;

public class Gallery3DActivity extends Activity {
    private Context mContext;

    private static final int GALLERY_SPACING = 5;

    private GalleryFlow mGalleryFlow;

    public static final double WIDTH_SCALE = 0.6;
    public static final double HEIGHT_SCALE = 0.8;

    public static final int CLOSE_ACTIVITY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        mGalleryFlow = new GalleryFlow(mContext);
        setContentView(mGalleryFlow);

        initGallery();
        IFBroadCastManager.register(this, "close change activity", broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered when the close broadcast arrived
        }
        super.onDestroy();
    }

    /**
     * 初始化GalleryAdapter 比例0.6 0.8根据需要调整
     *      imageWidth = dimension[0] * 0.6
     *      imageHeight = dimension[1] * 0.8
     */
    private void initGallery() {
        ImageAdapter adapter = new ImageAdapter(mContext, IFChartPainterManager.getCurrentGlyphs());
        int[] dimension = BitmapScaleDownUtil.getScreenDimension(getWindowManager().getDefaultDisplay());

        // Truncating casts give the image size: on a 1080 by 1920 screen this is 648 by 1536.
        int imageWidth = (int) (dimension[0]  * WIDTH_SCALE);
        int imageHeight = (int) (dimension[1] * HEIGHT_SCALE);

        adapter.createImages(imageWidth, imageHeight);

        mGalleryFlow.setSpacing(GALLERY_SPACING);
        mGalleryFlow.setAdapter(adapter);

        // Opens at position Integer.MAX_VALUE / 2 (1073741823), so the gallery starts far from
        // both ends instead of at the first item.
        mGalleryFlow.setSelection(Integer.MAX_VALUE / 2);
    }

    /**
     * On the close broadcast, it unregisters itself first so later broadcasts are not delivered to
     * it, then finishes the activity it received as context.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            ((Activity)context).finish();
        }
    };
}
