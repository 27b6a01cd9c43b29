package zenlazo.servicegenie.connection;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import zenlazo.servicegenie.R;

/**
 * Posts a JSON body to the backend (string resource base_url joined with the path) and hands the
 * reply to the IResult given at construction. Each instance keeps its own callback, so a caller
 * may build several instances back to back with different callbacks.
 */
public class UpdateDeleteMasters {

    private final IResult mResultCallback;
    private final MyApplication mApp;
    final String Tag = "UpdateDeleteMasters";

    public UpdateDeleteMasters(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        Context app = context != null ? context.getApplicationContext() : null;
        mApp = app instanceof MyApplication ? (MyApplication) app : MyApplication.getInstance();
    }

    /**
     * Volley delivers both answers on the main thread. A reply that is not a JSON object comes
     * back through notifyError as a ParseError.
     */
    public void postDataVolley(final String requestType, String path, JSONObject sendObj) {
        String url = joinUrl(mApp.getString(R.string.base_url), path);
        Log.i(Tag, "POST " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, sendObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (mResultCallback != null) {
                            mResultCallback.notifySuccess(requestType, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mResultCallback != null) {
                    mResultCallback.notifyError(requestType, error);
                }
            }
        });
        // No retry: a timed-out insert must not be posted twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mApp.addToRequestQueue(request);
    }

    // "/Employee//Select" on "http://host/" gives "http://host/Employee/Select".
    private static String joinUrl(String base, String path) {
        String p = path == null ? "" : path.replaceAll("/{2,}", "/").replaceAll("^/+", "");
        return base.endsWith("/") ? base + p : base + "/" + p;
    }
}
