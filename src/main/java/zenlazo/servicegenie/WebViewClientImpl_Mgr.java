/*
 * Used by the manager complaint page with the same routing as the employee client: URLs containing
 * the fixed host substring load in the WebView, and all others open through an ACTION_VIEW intent.
 */
package zenlazo.servicegenie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientImpl_Mgr extends WebViewClient {
    private Activity activity = null;

    public WebViewClientImpl_Mgr(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.indexOf("journaldev.com") > -1) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);

        return true;
    }
}
