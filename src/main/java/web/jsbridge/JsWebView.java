/*
 * A WebView whose page calls native code through a JavaScript object named "android", added only
 * in attachActivity. The page calls showInterface with JSON holding method, params and callback.
 * The bridge parses it and posts to the UI thread, where dispatchJsMethod either finishes the host
 * activity or forwards the request to the NativeActionListener. Native code answers through
 * postJavascript, which builds a javascript: URL and loads it on the UI thread.
 */
package web.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsWebView extends WebView {
    /**
     * For method "onAd" and result {"ok":1}, this yields javascript:onAd({"ok":1}); the result is
     * inserted as-is, so it must already be a valid JavaScript expression, with a plain string
     * quoted.
     */
    private static final String FUNCTION_JS_SHOW_INTERFACE = "javascript:%s(%s)";
    public NativeActionListener listener;
    public Activity hostActivity;

    /**
     * Serves as a holder for the method names matched in dispatchJsMethod.
     */
    public @interface JsMethod {
        public static final String GO_BACK = "goBack";
        public static final String OPEN_PAGE = "openPage";
        public static final String OPEN_INTERCEPT = "openIntercept";
        public static final String SHOW_AD = "showAd";
        public static final String SHOW_BANNER = "showBanner";
        public static final String HIDE_BANNER = "hideBanner";
        public static final String CLICK_SHARE_ICON = "clickShareIcon";
        public static final String MEDIA_WITHDRAW = "mediaWithdraw";

    }

    /**
     * 页面UI的加载状态
     */
    public static class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 同一站点的页面在本页打开，其他站点交给系统浏览器，不带 JS 桥
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
                } catch (ActivityNotFoundException e) {
                    Logger.error(e.getMessage());
                }
            }
            // Returns true in both branches, so the WebView never navigates on its own; in-site
            // links are loaded explicitly above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The view becomes visible once a page finishes, so a caller can keep it hidden until
            // the first load completes.
            view.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The listener is used without null checks by the notify methods, so it must be non-null; the
     * bridge is not exposed until attachActivity.
     */
    public JsWebView(Context context, NativeActionListener androidJsBridge) {
        super(context);
        listener = androidJsBridge;
        setup();
    }

    public void attachActivity(Activity activity) {
        hostActivity = activity;
        // Because the bridge exists only after this call, hostActivity is already set whenever a
        // bridged goBack reaches dispatchJsMethod.
        addJavascriptInterface(new JsBridge(), "android");
    }

    @Override
    public void destroy() {
        // Loading is stopped and JavaScript disabled before clearing and destroying, so no script
        // keeps running against the torn-down view.
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();
        super.destroy();
    }

    public void setup() {
        configureSettings();
        configureView();
    }

    public final void configureSettings() {
        WebSettings settings = getSettings();
        
        // 允许加载HTTP和HTTPS混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set only on API 21 and above; older versions keep their default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // 允许调试WebView
            WebView.setWebContentsDebuggingEnabled(true);
        }
        
        settings.setJavaScriptEnabled(true);
        // Fixing text zoom at 100 keeps the system font scale from changing the page layout.
        settings.setTextZoom(100);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with overview mode, the page is laid out to its viewport meta width and zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 默认使用UTF-8编码
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

    }

    public final void configureView() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setWebChromeClient(new ConsoleChromeClient());
    }

    private void runJavascript(String method, String result) {
        String jsCmd = String.format(FUNCTION_JS_SHOW_INTERFACE, method, result);
        loadUrl(jsCmd);
    }

    public void postJavascript(final String method, final String result) {
        try {
            // Posting lets this be called from any thread, since loadUrl has to run on the view's
            // UI thread.
            post(() -> runJavascript(method, result));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public final void dispatchJsMethod(String method, String params, String callback) {
        // Unknown method names fall through and are ignored.
        switch (method) {
            case JsMethod.GO_BACK:
                hostActivity.finish();
                break;
            case JsMethod.OPEN_PAGE:
                notifyOpenPage(params, callback);
                break;
            case JsMethod.SHOW_AD:
                notifyShowAd(params, callback);
                break;
            case JsMethod.CLICK_SHARE_ICON:
                onClickShareIcon(params, callback);
                break;
            case JsMethod.MEDIA_WITHDRAW:
                onMediaWithdraw(params);
                break;
            case JsMethod.OPEN_INTERCEPT:
                notifyOpenIntercept(callback);
                break;
            case JsMethod.SHOW_BANNER:
                notifyShowBanner(params, callback);
                break;
            case JsMethod.HIDE_BANNER:
                notifyHideBanner(params, callback);
                break;
            default:
                break;
        }

    }

    public static void handleJsCall(JsWebView web, String method, String params, String callback) {
        web.dispatchJsMethod(method, params, callback);
    }


    /**
     * js 回调
     */
    public class JsBridge {
        /**
         * Called by the WebView off the UI thread. A missing "method" makes getString throw, and
         * the call is dropped after the stack trace. A null or missing callback or params becomes
         * "". An object params comes through as its JSON text, so
         * {"method":"showAd","params":{"id":1}} gives params {"id":1} and callback "".
         */
        @JavascriptInterface
        public void showInterface(String response) {

            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    String method = jsonObject.getString("method");
                    String callback = jsonObject.isNull("callback") ? "" :
                            jsonObject.getString("callback");
                    String params = jsonObject.isNull("params") ? "" :
                            jsonObject.getString("params");
                    // Hops back to the UI thread before dispatching, because the handlers touch
                    // the view and the activity.
                    post(() -> handleJsCall(JsWebView.this, method, params, callback));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ConsoleChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            super.onConsoleMessage(message);
            // Returning false leaves the console message to the WebView's default handling.
            return false;
        }

    }

    public final void notifyHideBanner(String params, String callBack) {
        // Every notify method passes the page's params text and callback name unchanged to the
        // listener.
        listener.hideBanner(params, callBack);
    }


    public final void notifyOpenPage(String params, String callback) {
        listener.openPage(params, callback);
    }


    public final void onClickShareIcon(String params, String callback) {

    }



    public final void onMediaWithdraw( String params) {

    }


    public final void notifyOpenIntercept(String callback) {
        listener.openIntercept(callback);
    }


    public final void notifyShowAd(String params, String callback) {
        listener.showAd(params, callback);
    }


    public final void notifyShowBanner(String params, String callback) {
        listener.showBanner(params, callback);
    }
}
