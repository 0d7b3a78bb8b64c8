// Stand-in for the browser engine's web resource request.
package g.d.a.a.a.e;

import android.net.Uri;

public interface o {
    Uri a();
}
