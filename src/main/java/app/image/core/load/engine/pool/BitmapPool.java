package app.image.core.load.engine.pool;

import android.graphics.Bitmap;

/**
 * Takes back the bitmaps that resources no longer use. This pool keeps none for reuse: it frees
 * each bitmap it is given.
 */
public class BitmapPool {
    public void put(Bitmap bitmap) {
        bitmap.recycle();
    }
}
