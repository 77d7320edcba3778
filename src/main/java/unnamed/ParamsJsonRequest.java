/*
 * A Volley request that carries a map of form fields and yields a JSONObject: getParams hands the
 * map to Volley for the body, getHeaders attaches the value RandomHeader last saved,
 * parseNetworkResponse decodes the bytes with the response charset (utf-8 when none is given) into
 * JSON on Volley's worker thread, and deliverResponse passes the result to the listener on the
 * main thread.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends its params form-encoded, with the last saved rendom as a header, and parses the JSON answer.
 */
public class ParamsJsonRequest extends Request<JSONObject> {

    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public ParamsJsonRequest(int method, String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Read when Volley performs the request, not when it is built; with nothing saved yet, as
        // on a first run, no rendom header goes out.
        String rendom = RandomHeader.get();
        if (rendom != null) {
            headers.put("rendom", rendom);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not a JSON object, such as an HTML error page or a JSON array,
            // reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
