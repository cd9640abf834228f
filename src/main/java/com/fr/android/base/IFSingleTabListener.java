/*
 * Told when the user asks to leave a viewer that an embedding app opened on a single tab; the
 * embedding app does its own sign-out there.
 */
package com.fr.android.base;

public interface IFSingleTabListener {
    void singleTab();
}
