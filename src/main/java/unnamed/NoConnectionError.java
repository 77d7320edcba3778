package unnamed;

import com.android.volley.VolleyError;

public class NoConnectionError extends NetworkFailureError {

    public NoConnectionError(VolleyError cause) {
        super(cause);
    }
}
