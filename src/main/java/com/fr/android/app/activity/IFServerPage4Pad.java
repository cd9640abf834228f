/*
 * Tablet form of the server page: builds a Rhino JavaScript scope and passes it, together with the
 * reversed saved-server list, to IFContentUI4Pad, which becomes the content view. initScriptScope
 * prepares the scope: it adds the standard objects, exposes the activity to scripts as
 * "javaContext" and runs the asset script before.js. Touches are handled the same way as on the
 * phone page.
 */
package com.fr.android.app.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.base.IFDialogActivity;
import com.fr.android.base.IFGeneralUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

public class IFServerPage4Pad extends IFDialogActivity implements View.OnTouchListener {

    private IFFingerGesture fingerGesture = new IFFingerGesture();
    private List<IFLoginInfo> serverList;
    private Context jsCx;
    private Scriptable scope;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Enters a Rhino context bound to the current thread; the UI object receives both this
        // context and the scope.
        jsCx = ContextFactory.getGlobal().enterContext();
        scope = initScriptScope(jsCx);

        boolean showOfflineOperation = getIntent().getBooleanExtra("showOfflineOperation", false);
        if (showOfflineOperation) {
            IFUIHelper.showOfflineOperation(this);
        }

    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built on every resume, so that a server added on IFAddServer4Pad is listed.
        // Reversed so that the order matches the phone list.
        serverList = IFDatabaseDealer.getServerList(this);
        Collections.reverse(serverList);

        IFContentUI4Pad serverPage = new IFContentUI4Pad(this, jsCx, serverList, scope);
        setContentView(serverPage);
    }

    @Override
    protected void onDestroy() {
        if (jsCx != null) {
            Context.exit();
            jsCx = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            if (event.getPointerCount() == 3) {
                fingerGesture.setEvent(event.getX(), event.getY());
            }
            return true;
        }

    }

    private Scriptable initScriptScope(Context jsCx) {
        // Level -1 makes Rhino interpret scripts instead of generating JVM bytecode.
        jsCx.setOptimizationLevel(-1);
        Scriptable scope = jsCx.initStandardObjects();

        IFGeneralUtils.putProperty(scope, "javaContext",
            IFGeneralUtils.javaToJS(this, scope)
        );

        try {
            // Runs before.js under the source name "prepare". A read or script error is only
            // logged, and the scope is still returned so the page is built.
            jsCx.evaluateString(scope,
                IFStableUtils.readFromAsserts(this, "before.js"),
                "prepare",
                0,
                null
            );
        } catch (IOException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (Exception e) {
            IFLogger.error(e.getMessage(), e);
        }
        return scope;
    }

}
