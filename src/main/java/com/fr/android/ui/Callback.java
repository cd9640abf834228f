/*
 * Receives the result of an asynchronous load: load with the parsed reply, or loadFail when the
 * request or the parsing failed.
 */
package com.fr.android.ui;

public interface Callback<T> {
    void load(T result);

    void loadFail();
}
