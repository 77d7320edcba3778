package unnamed;

import com.android.volley.VolleyError;

public class ServerFailureError extends RequestError {

    public ServerFailureError(VolleyError cause) {
        super(cause);
    }
}
