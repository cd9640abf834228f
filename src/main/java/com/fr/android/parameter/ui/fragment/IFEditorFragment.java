/*
 * Base of the editor fragments that converters put over the screen (container 999). It remembers
 * the screen orientation it was built for, so a parameter drops it when the screen turned.
 */
package com.fr.android.parameter.ui.fragment;

import android.app.Fragment;

public class IFEditorFragment extends Fragment {
    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
