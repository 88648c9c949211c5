/*
 * Receives page requests from JsWebView, each with the page's raw params text and its callback
 * name.
 */
package web.jsbridge;

public interface NativeActionListener {

  void openPage(String params, String callback);

  void openIntercept(String callback);

  void showAd(String params, String callback);

  void showBanner(String params, String callback);

  void hideBanner(String params, String callback);
}
