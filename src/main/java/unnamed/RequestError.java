package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * A failed request, as ResponseCallbacks.ErrorListener gets it: a subclass names the cause.
 */
public class RequestError extends VolleyError {

    public RequestError(VolleyError cause) {
        super(cause);
    }

    static RequestError of(VolleyError error) {
        if (error instanceof com.android.volley.NoConnectionError) {
            return new NoConnectionError(error);
        } else if (error instanceof NetworkError) {
            return new NetworkFailureError(error);
        } else if (error instanceof ServerError) {
            return new ServerFailureError(error);
        } else if (error instanceof AuthFailureError) {
            return new AuthorizationError(error);
        } else if (error instanceof ParseError) {
            return new ParseFailureError(error);
        } else if (error instanceof TimeoutError) {
            return new RequestTimeoutError(error);
        }
        return new RequestError(error);
    }
}
