package zenlazo.servicegenie.connection;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Answer of one UpdateDeleteMasters request, delivered on the main thread. requestType is the
 * value the caller passed to postDataVolley.
 */
public interface IResult {
    void notifySuccess(String requestType, JSONObject response);

    void notifyError(String requestType, VolleyError error);
}
