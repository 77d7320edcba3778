package unnamed;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class RequestQueueFactory {

    /**
     * Returns a started queue whose requests go out through the given stack.
     */
    public static HttpRequestQueue newRequestQueue(Context context, UrlConnectionStack stack) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        HttpRequestQueue queue = new HttpRequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack));
        queue.start();
        return queue;
    }
}
