// Stand-in for the browser engine's web resource request.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    /**
     * Only the URL here; the engine's request also gives the method and headers.
     */
    Uri getUrl();
}
