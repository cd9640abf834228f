/*
 * The camera of the QR scan: opens it on the preview surface, runs the preview, hands single
 * preview frames and auto-focus results to a handler, and gives the framing square the
 * viewfinder draws. A device without a camera makes openDriver throw IOException.
 */
package com.fr.android.app.qrscan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    public static boolean isLandscape = false;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point previewSize;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera cannot be opened: " + e.getMessage());
            }
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(isLandscape ? 0 : 90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with its width, height and
     * bytes (NV21).
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                public void onPreviewFrame(byte[] data, Camera cam) {
                    handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    public void onAutoFocus(boolean success, Camera cam) {
                        handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // a camera without auto focus scans at its fixed focus
            }
        }
    }

    /**
     * The square, five eighths of the screen's shorter side, centred, in which a code is aimed.
     */
    public Rect getFramingRect() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
        int left = (dm.widthPixels - side) / 2;
        int top = (dm.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
