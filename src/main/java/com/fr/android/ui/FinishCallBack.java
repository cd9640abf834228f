/*
 * A Callback whose failure also carries the status text and the cause, as a script's ajax error
 * handler wants them.
 */
package com.fr.android.ui;

public interface FinishCallBack<T> extends Callback<T> {
    void loadFail(String textStatus, Throwable throwable);
}
