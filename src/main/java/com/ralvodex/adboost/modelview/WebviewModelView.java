/*
 * Builds a JavaScript-enabled WebView as the activity's whole content and answers prompt() calls
 * that start with the bridge protocol by running a static method of a registered module. A
 * subclass calls super.onCreate first, since that creates webView. The page gets the method's
 * return value as text: JSON text from a JSONObject, and an empty string from a void method or any
 * failure.
 */
package com.ralvodex.adboost.modelview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenratra.utils.LogUtils;
import com.zenratra.utils.jsbridge.JSBridge;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A page of the template (offer wall, task detail, more games) in a full-screen WebView. The page
 * reaches the JSBridge module registered for it with
 * prompt("&lt;protocol&gt;://&lt;method&gt;?&lt;JSON array of arguments&gt;"): the module's static
 * method of that name gets this model view and the arguments, and what it returns is the answer.
 */
public abstract class WebviewModelView implements BaseModelView {

    /**
     * Null until onCreate; subclasses load their page into it.
     */
    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // the pages and the cached icons are files
        settings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                String prefix = JSBridge.getConfig().getProtocol() + "://";
                if (message == null || !message.startsWith(prefix)) {
                    // Any other prompt falls back to the default handling, so ordinary prompt
                    // dialogs are untouched.
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                // confirm sends the string back as the value of the page's prompt() call;
                // returning true marks the prompt as handled.
                result.confirm(call(message.substring(prefix.length())));
                return true;
            }
        });
        activity.setContentView(webView);
    }

    @Override
    public void onResume() {
    }

    /** Runs "method?[arguments]" on the registered modules; "" when nothing is returned. */
    private String call(String request) {
        // Example: "gotoMarketByMore?[2]" gives name "gotoMarketByMore" and arguments [2]; with no
        // '?' the whole request is the name and there are no arguments.
        int query = request.indexOf('?');
        String name = query < 0 ? request : request.substring(0, query);
        try {
            JSONArray args = new JSONArray(query < 0 ? "[]" : request.substring(query + 1));
            for (Class<?> module : JSBridge.getConfig().getModules()) {
                for (Method method : module.getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    // A method matches only by name, being static and taking one more parameter
                    // than there are arguments; the first match in module order wins, and its
                    // first parameter's type is not checked.
                    if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                            || types.length != args.length() + 1) {
                        continue;
                    }
                    Object[] values = new Object[types.length];
                    values[0] = this;
                    for (int i = 1; i < types.length; i++) {
                        // Arguments are read as int where the parameter is int and as strings
                        // otherwise; a non-number for an int parameter throws and ends in the
                        // catch below.
                        values[i] = types[i] == int.class ? args.getInt(i - 1) : args.getString(i - 1);
                    }
                    Object result = method.invoke(null, values);
                    return result == null ? "" : result.toString();
                }
            }
            LogUtils.e("JSBridge: no module method " + name);
        } catch (Exception e) {
            LogUtils.e("JSBridge " + name + ": " + e);
        }
        return "";
    }
}
