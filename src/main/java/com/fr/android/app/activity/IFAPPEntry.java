/*
 * Target of a push notification: remembers the pushed entry (extra "targetID") for the main page
 * to open after sign-in, and starts the welcome screen with the same extra.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

public class IFAPPEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFContextManager.registerDeviceContext(this);
        String targetID = getIntent().getStringExtra("targetID");
        if (IFStringUtils.isNotEmpty(targetID)) {
            IFContextManager.setTargetID(targetID);
        }
        Intent intent = new Intent(this, IFContextManager.isPad() ? IFWelcome4Pad.class : IFWelcome4Phone.class);
        intent.putExtra("targetID", targetID);
        startActivity(intent);
        finish();
    }
}
