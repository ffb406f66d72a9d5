/*
 * Shows a remote agent-locator web page in a WebView under a custom title bar. The title feature
 * is requested before setContentView and filled after it; the WebView then gets its clients and
 * settings and loads the page. No options menu is shown.
 */
package com.galvelor.getins;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvelor.BaseActivity;
import com.galvelor.R;

public class GetInsFindAgentActivity extends BaseActivity {


  private static final String URL = "http://www.floodsmart.gov/floodsmart/pages/choose_your_policy/agent_locator.jsp";
  private WebView webView;

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before content is set, or Android throws.
    super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

    setContentView(R.layout.activity_get_ins_find_agent);
    super.getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
    webView = (WebView) super.findViewById(R.id.webview);
    // A plain WebViewClient keeps followed links inside this WebView.
    webView.setWebViewClient(new WebViewClient());
    webView.setWebChromeClient(new WebChromeClient());

    WebSettings webSettings = webView.getSettings();
    webSettings.setBuiltInZoomControls(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setAllowFileAccess(false);
    webSettings.setSaveFormData(false);
    webSettings.setSavePassword(false);

    // Drops any stored form data before the page loads.
    webView.clearFormData();
    webView.loadUrl(URL);
  }


  @Override public boolean onCreateOptionsMenu(Menu menu) { return false; }

  @Override public String getScreenName() { return "Find An Agent";}


}
