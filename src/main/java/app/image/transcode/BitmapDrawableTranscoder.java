package app.image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import lib.image.core.util.Preconditions;

import app.image.core.load.Options;
import app.image.core.load.engine.Resource;
import app.image.core.load.engine.pool.BitmapPool;
import app.image.core.load.resource.bitmap.BitmapDrawableFactory;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into {@link android.graphics.drawable.BitmapDrawable}s using
 * {@link BitmapDrawableFactory}.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;
    public final BitmapPool pool;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool pool) {
        this.resources = Preconditions.checkNotNull(resources);
        this.pool = Preconditions.checkNotNull(pool);
    }

    @Override public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode,
            Options options) {
        return BitmapDrawableFactory.obtain(resources, pool, toTranscode.get());
    }
}
