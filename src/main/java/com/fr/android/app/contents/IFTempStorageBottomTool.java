/*
 * Bottom toolbar variant whose button label starts empty after the inherited setup and is filled
 * in later through setButtonText.
 */
package com.fr.android.app.contents;

import android.content.Context;

public class IFTempStorageBottomTool extends IFCollectionPadBottomTool {

    public IFTempStorageBottomTool(Context context) {
        super(context);
    }

    @Override
    protected void initViewContent() {
        super.initViewContent();
        buttonText.setText("");
    }

    public void setButtonText(String text){
        buttonText.setText(text);
    }

}
