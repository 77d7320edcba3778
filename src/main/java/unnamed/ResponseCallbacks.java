package unnamed;

import com.android.volley.Response;

public class ResponseCallbacks {

    public interface Listener<T> extends Response.Listener<T> {
    }

    /**
     * Gets each failure as the RequestError subclass for its cause.
     */
    public interface ErrorListener {
        void onErrorResponse(RequestError error);
    }
}
