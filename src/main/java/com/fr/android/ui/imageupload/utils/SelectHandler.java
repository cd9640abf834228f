/*
 * Told by the picture grid whenever the selection changes.
 */
package com.fr.android.ui.imageupload.utils;

public interface SelectHandler {

    void syncSelectedNum();
}
