/*
 * The home page when it is a form: opened from the main page with the home page's "url", it shows
 * the form in the home variants (no back or collect, a to-main button). To-main turns the form
 * away (rotation order 6) and then goes back to the main page through jumpToFirst.
 */
package com.fr.android.form;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.stable.IFConstants;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;

public class IFFormActivity4Home extends IFFormActivityWithPath {

    public void backRotation() {
        new IFRotationHelper(this, IFConstants.KEY_SECOND_CLOCKWISE_FRM).applyFirstRotation(formUI, 0f, 90f);
    }

    @Override
    protected void loadFormContentSuccess(JSONObject obj) {
        showHomeForm(obj);
    }

    @Override
    protected void loadFormContentWithParasSuccess(JSONObject obj) {
        showHomeForm(obj);
    }

    private void showHomeForm(JSONObject obj) {
        if (baseViewCacheValue != null) {
            baseViewCacheValue.setPageJSON(obj);
        }
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(getEntryID());
        if (IFContextManager.isPad()) {
            formUI = new IFForm4PadHome(this, jsCx, scope, obj, sessionID, false, entryinfoid);
        } else {
            formUI = new IFForm4PhoneHome(this, jsCx, scope, obj, sessionID, false, entryinfoid);
        }
        if (formUI.getToolbar() != null) {
            formUI.getToolbar().hideFilter(!hasParam);
        }
        formUI.setHandler(this);
        formUI.setId(IFUIConstants.FORM_ID);
        IFContextManager.setCurrentForm(formUI);
        viewFlipper.removeAllViews();
        viewFlipper.addView(formUI);
        formObject.setForm(formUI);
    }
}
