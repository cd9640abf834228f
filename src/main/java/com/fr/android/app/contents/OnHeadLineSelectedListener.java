/*
 * Implemented by the main pages: a fragment reports the position of the root entry tapped.
 */
package com.fr.android.app.contents;

public interface OnHeadLineSelectedListener {

    void onItemSelected(int position);
}
