/*
 * Shows the complaint web page in a WebView with JavaScript enabled and sends link handling
 * through WebViewClientImpl_Empl. Back opens MainActivity and finishes this activity, instead of
 * stepping back through the WebView's history or returning to the previous screen.
 */
package zenlazo.servicegenie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class WebViewComplaint_Empl extends AppCompatActivity {
    private WebView webView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_complaint);

        WebView myweb = (WebView) findViewById(R.id.webview);
        myweb.getSettings().setJavaScriptEnabled(true);
        myweb.setWebViewClient(new WebViewClientImpl_Empl(this));
        myweb.loadUrl("https://portal.example/complaint.aspx");
    }

    @Override
    public void onBackPressed() {

        Intent i = new Intent(WebViewComplaint_Empl.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
