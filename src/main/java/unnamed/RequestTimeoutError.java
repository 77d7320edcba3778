package unnamed;

import com.android.volley.VolleyError;

public class RequestTimeoutError extends RequestError {

    public RequestTimeoutError(VolleyError cause) {
        super(cause);
    }
}
