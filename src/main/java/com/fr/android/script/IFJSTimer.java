/*
 * Runs script source after a delay. setTimeout wraps fn as "(" + fn + ")()" and evaluates it in
 * the given scope, that of the screen whose script set the timer, when a CountDownTimer, whose
 * total and interval are both the given time, finishes.
 */
package com.fr.android.script;

import android.os.CountDownTimer;

import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import org.mozilla.javascript.Scriptable;

/**
 * E.G.
 * var fn = function(){
 *  alert("fu5");
 * }
 * fn();
 * setTimeout(fn,4000);
 */

public class IFJSTimer {
	
	public static void setTimeout(final String fn, int time, final Scriptable parentScope) {
		CountDownTimer timer = new CountDownTimer(time, time) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					String js = "(" + fn + ")()";
					// With no scope the call is dropped, and script errors are only logged.
					if (parentScope != null) {
						try {
							IFContextManager.getJsCx().evaluateString(parentScope, js,
									"new", 0, null);
						} catch (Exception e) {
							IFLogger.error("error in setTimeout : " + e.getMessage());
						}
					}
				}
			};

			timer.start();
	}
}
