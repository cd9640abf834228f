/*
 * Called by IFPull2RefreshLayout when the user pulls far enough to refresh.
 */
package com.fr.android.ui.pull2refresh;

public interface IFPull2RefreshListener {
    void doRefresh();
}
