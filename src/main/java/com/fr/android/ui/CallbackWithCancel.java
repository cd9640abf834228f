/*
 * A Callback that is also told when the user cancels the waiting dialog of its load.
 */
package com.fr.android.ui;

public interface CallbackWithCancel<T> extends Callback<T> {
    void loadCancel();
}
