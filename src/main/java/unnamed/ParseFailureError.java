package unnamed;

import com.android.volley.VolleyError;

public class ParseFailureError extends RequestError {

    public ParseFailureError(VolleyError cause) {
        super(cause);
    }
}
