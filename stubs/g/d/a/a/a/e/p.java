// Stand-in for the browser engine's web resource response.
package g.d.a.a.a.e;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class p extends WebResourceResponse {
    public p(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
