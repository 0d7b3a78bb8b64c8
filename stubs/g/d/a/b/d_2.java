// Stand-in for the browser engine's init: no engine core is loaded here, and it says so.
package g.d.a.b;

import android.content.Context;

public class d_2 {
    public interface f_2 {
        void a();

        void a(boolean coreLoaded);
    }

    public static void a(Context context, f_2 callback) {
        callback.a();
        callback.a(false);
    }
}
