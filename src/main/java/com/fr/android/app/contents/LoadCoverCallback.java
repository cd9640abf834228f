/*
 * Told when a report's cover has been loaded, or could not be.
 */
package com.fr.android.app.contents;

import android.graphics.Bitmap;

public interface LoadCoverCallback {

    void doWhenLoadCoverSucceed(Bitmap bitmap);

    void doWhenLoadCoverFailed();
}
