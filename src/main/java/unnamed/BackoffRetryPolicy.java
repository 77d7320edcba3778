package unnamed;

import com.android.volley.DefaultRetryPolicy;

public class BackoffRetryPolicy extends DefaultRetryPolicy {

    public BackoffRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
