/*
 * Runs the scan of the add-server screens: asks the camera for preview frames, decodes each on
 * a background thread with zxing, and hands the first text found to the screen's handleDecode.
 */
package com.fr.android.app.qrscan.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fr.android.IFWidget.R;
import com.fr.android.app.activity.IFAddServer;
import com.fr.android.app.qrscan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    private final IFAddServer activity;
    /**
     * Used only on decodeThread once the constructor has set its hints, so frames are decoded one
     * at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Gates both loops: while it is false, decode_failed and auto_focus messages no longer ask the
     * camera for anything.
     */
    private boolean running = true;

    public CaptureActivityHandler(IFAddServer activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // With no formats given, only QR codes are looked for; a null characterSet leaves the
        // charset to the reader.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The thread is started before getLooper is called, since getLooper returns null for a
        // thread that is not alive.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // The preview must be running before restartPreviewAndDecode, because CameraManager
        // ignores frame and focus requests while it is not previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.auto_focus) {
            if (running) {
                // Auto focus repeats: the camera posts auto_focus back here 1500 ms after each
                // focus ends, and this asks again.
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (msg.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (msg.what == R.id.decode_succeeded) {
            // Cleared before handleDecode, so any auto_focus or decode_failed still queued ends
            // its loop and only this text is handed on.
            running = false;
            activity.handleDecode((String) msg.obj);
        } else if (msg.what == R.id.decode_failed) {
            if (running) {
                // A failed frame asks for the next one, so frames are decoded back to back and
                // never pile up in a queue.
                CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            }
        }
    }

    /**
     * Decodes one frame; the result comes back to this handler as decode_succeeded (text) or
     * decode_failed.
     */
    void decode(byte[] data, int width, int height) {
        try {
            // decodeWithState uses the hints set in the constructor; the reset in finally clears
            // the readers' state for the next frame, whether decoding worked or not.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height))));
            // Sent through this handler rather than decodeHandler, so handleDecode runs on the
            // thread that built this handler, not on decodeThread.
            obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
        } catch (ReaderException e) {
            obtainMessage(R.id.decode_failed).sendToTarget();
        } finally {
            reader.reset();
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // Quitting and then joining waits for a decode in progress to end; the result it may have
        // posted is removed below, so handleDecode is not called after this returns.
        decodeThread.quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Also runs for restart_preview after a success: running goes back to true and both loops
     * start again.
     */
    private void restartPreviewAndDecode() {
        running = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        activity.drawViewfinder();
    }
}
