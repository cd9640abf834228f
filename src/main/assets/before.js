/*
 * Evaluated into every viewer screen's scope before its scripts run (IFBaseViewActivity.initScriptScope).
 * The scope holds javaContext (the activity) and javaLoader; options, contentPane and globalObject
 * are added after this file. It defines the FR object that template scripts and hyperlinks call,
 * each function handing the work to the Java classes of com.fr.android.script.
 */
var FR_SCOPE = this;

function frJavaClass(name) {
    var c = Packages;
    var parts = name.split(".");
    for (var i = 0; i < parts.length; i++) {
        c = c[parts[i]];
    }
    if (typeof c == "function") {
        return c;
    }
    return new Packages.org.mozilla.javascript.NativeJavaClass(FR_SCOPE, javaLoader.loadClass(name));
}

function frSource(fn) {
    return fn ? String(fn) : "";
}

var FR = {
    /* try-call: runs fn with obj as this; an error is shown as a toast and gives undefined */
    tc: function (fn, obj) {
        try {
            return fn.call(obj);
        } catch (e) {
            FR.Msg.toast(String(e));
        }
    },

    Msg: {
        toast: function (msg) {
            frJavaClass("com.fr.android.script.IFMessage").toast(javaContext, String(msg));
        },
        alert: function (title, msg, callback) {
            frJavaClass("com.fr.android.script.IFMessage").alert(javaContext, FR_SCOPE, String(title), String(msg), frSource(callback));
        },
        prompt: function (title, msg, defaultValue, callback) {
            frJavaClass("com.fr.android.script.IFMessage").prompt(javaContext, FR_SCOPE, String(title), String(msg),
                defaultValue == null ? "" : String(defaultValue), frSource(callback));
        },
        confirm: function (title, msg, callback) {
            frJavaClass("com.fr.android.script.IFMessage").confirm(javaContext, FR_SCOPE, String(title), String(msg), frSource(callback));
        }
    },

    /* config: {url, data, success(text), error(), complete(response, status)} */
    ajax: function (config) {
        frJavaClass("com.fr.android.script.IFJSAjax").doAjax(javaContext, FR_SCOPE, config);
    },

    /* callback(location) gets "lng,lat" */
    location: function (callback) {
        frJavaClass("com.fr.android.script.IFJSLocationHelper").location(javaContext, FR_SCOPE, frSource(callback));
    },

    doHyperlinkByPost: function (url, config) {
        frJavaClass("com.fr.android.script.IFJSDoHyperlink").doHyperlinkByPost(javaContext, FR_SCOPE, url, config || {});
    },

    doHyperlinkByGet: function (url, config) {
        frJavaClass("com.fr.android.script.IFJSDoHyperlink").doHyperlinkByGet(javaContext, FR_SCOPE, url, config || {});
    },

    getSessionID: function () {
        return String(frJavaClass("com.fr.android.script.IFJSDoHyperlink").getSessionID());
    },

    getChart: function (widgetName) {
        return frJavaClass("com.fr.android.script.IFJSWebUtils").getChart(widgetName);
    }
};

function setTimeout(fn, time) {
    frJavaClass("com.fr.android.script.IFJSTimer").setTimeout(frSource(fn), time || 0, FR_SCOPE);
}

function alert(msg) {
    FR.Msg.alert("", msg);
}
