package unnamed;

import com.android.volley.VolleyError;

public class NetworkFailureError extends RequestError {

    public NetworkFailureError(VolleyError cause) {
        super(cause);
    }
}
