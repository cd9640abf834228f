/*
 * Shows a layout whose template and URL fields are filled from private shared preferences and
 * records that URL as the app-wide current URL. It then starts a Rhino context, exposes this
 * activity to scripts as javaContext, and evaluates the "before.js" asset. A final script calls
 * FR.Msg.alert, which Rhino's standard objects do not define, so it depends on the scope built by
 * the earlier steps.
 */
package com.fr.android.test;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.fr.android.base.IFGeneralUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.utils.IFContextManager;

import java.io.IOException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.server.surface2.R;

/**
 * A test activity for Rhino scripting
 * 
 */
public class StartActivity extends Activity {
    /**
     * Preferences file holding the last URL under "info_content" and the last template under
     * "tpl_name".
     */
    private static final String TEMP_INFO = "temp_info";
	private static final String JAVA_CALL_JS_FUNCTION = "function Test(){ return 'XXXXXXXXXXXXXXXxx'; }";
	private static final String JS_CALL_JAVA_FUNCTION = "var ScriptAPI = java.lang.Class.forName(\""
			+ StartActivity.class.getName()
			+ "\", true, javaLoader);"
			+ "var methodRead = ScriptAPI.getMethod(\"jsCallJava\", [java.lang.String]);"
			+ "function jsCallJava(url) {"
			+ "return methodRead.invoke(null, url);"
			+ "}"
			+ "function Test(){ return jsCallJava(); }";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finebi_tableview);
		final EditText tplEditText = (EditText) this.findViewById(com.fr.android.IFWidget.R.id.tpl);
		final EditText urlEditText = (EditText) this.findViewById(com.fr.android.IFWidget.R.id.url);
        SharedPreferences sp = getSharedPreferences(TEMP_INFO, android.content.Context.MODE_PRIVATE);
        // The default applies only when nothing has been saved under "info_content".
        String urlContent = sp.getString("info_content", "http://192.168.101.36:8075");
        urlEditText.setText(urlContent);
        IFContextManager.setCurrentUrl(urlContent);
        String tplName = sp.getString("tpl_name", "WorkBook1.cpt");
        tplEditText.setText(tplName);
        // Context.enter binds a Rhino context to the calling thread, here the main thread.
        Context jsCx = Context.enter();
        try {
        // Rhino's compiled mode emits JVM class files, which Android cannot load, so interpreting
        // is required.
        jsCx.setOptimizationLevel(-1);	// use interpreted mode
        Scriptable scriptable = jsCx.initStandardObjects();
        // expose this activity to scripts as javaContext
        IFGeneralUtils.putProperty(scriptable, "javaContext", IFGeneralUtils.javaToJS(this, scriptable));
        try {
            // If the asset cannot be read the error is only logged, and the alert script still
            // runs without anything before.js would have defined.
            jsCx.evaluateString(scriptable, IFStableUtils.readFromAsserts(this, "before.js"), "test", 0, null);
        } catch (IOException e) {
            IFLogger.error(e.getMessage());
        }
        // "toast" and 1 are the source name and line number Rhino reports in script errors.
        jsCx.evaluateString(scriptable, "FR.Msg.alert('tttttttt','wwwwww','');" ,"toast",1,null);
        } finally {
            Context.exit();
        }
        
	}
}
