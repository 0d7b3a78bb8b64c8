package app.image.core.load.resource.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.image.core.load.engine.Resource;
import app.image.core.load.engine.pool.BitmapPool;

/**
 * Wraps {@link Bitmap}s in {@link BitmapDrawable} resources.
 */
public final class BitmapDrawableFactory {
    private BitmapDrawableFactory() {
    }

    /**
     * Returns a resource holding a {@link BitmapDrawable} of the given bitmap; recycling it hands
     * the bitmap back to the pool.
     */
    public static Resource<BitmapDrawable> obtain(Resources resources, final BitmapPool pool,
            final Bitmap bitmap) {
        return new Resource<BitmapDrawable>(new BitmapDrawable(resources, bitmap)) {
            @Override public void recycle() {
                super.recycle();
                pool.put(bitmap);
            }
        };
    }
}
