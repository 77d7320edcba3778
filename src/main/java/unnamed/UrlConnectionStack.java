package unnamed;

import com.android.volley.toolbox.HurlStack;

public class UrlConnectionStack extends HurlStack {
}
