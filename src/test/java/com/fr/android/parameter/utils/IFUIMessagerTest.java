/*
 * A plain Activity hosts IFUIMessager.inputOperation; the test reaches the dialog through
 * ShadowDialog and its views through a local depth-first search. It replaces the field's text,
 * clicks the confirm button, then checks that the listener read the new name from inOut and that
 * only the static dismiss closes the dialog.
 */
package com.fr.android.parameter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The name dialog of a draft: the typed name reaches the caller through inOut[0], and the dialog
 * stays open until the caller dismisses it (a taken name leaves it open for another try).
 */
@RunWith(RobolectricTestRunner.class)
public class IFUIMessagerTest {

    /**
     * Depth-first search that returns the first matching view in child order; text must be null
     * unless type is Button or a subclass, because a matching view is cast to Button to read its
     * text.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inputOperationWritesTypedNameAndLeavesClosingToCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] inOut = {"Sales3"};
        final String[] confirmed = {null};
        IFUIMessager.inputOperation(activity, "为数据命名", "", inOut, "确认", new View.OnClickListener() {
            public void onClick(View v) {
                // The listener only reads inOut[0], so the test sees the typed name only if the
                // dialog wrote it there before calling onClick.
                confirmed[0] = inOut[0];
            }
        }, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        EditText input = find(root, EditText.class, null);
        // The field starts with the text passed in through inOut[0].
        assertEquals("Sales3", input.getText().toString());
        input.setText("Q1");
        find(root, Button.class, "确认").performClick();
        assertEquals("Q1", confirmed[0]);
        // Confirming does not close the dialog; closing is left to the caller.
        assertTrue(dialog.isShowing());
        // dismiss takes no dialog argument, yet here it closes the dialog just shown.
        IFUIMessager.dismiss();
        assertFalse(dialog.isShowing());
    }
}
