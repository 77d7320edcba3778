package unnamed;

import com.android.volley.VolleyError;

public class AuthorizationError extends RequestError {

    public AuthorizationError(VolleyError cause) {
        super(cause);
    }
}
