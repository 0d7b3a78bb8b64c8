/*
 * Wraps a Bitmap resource in a LazyBitmapDrawableResource, which builds the BitmapDrawable from
 * the stored Resources when the drawable is requested rather than during transcoding.
 */
package app.image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into {@link android.graphics.drawable.BitmapDrawable}s using
 * {@link LazyBitmapDrawableResource}.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;
    public final BitmapPool pool;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool pool) {
        // checkNotNull throws at construction if either argument is null, so the failure shows up
        // here instead of later inside transcode.
        this.resources = Preconditions.checkNotNull(resources);
        this.pool = Preconditions.checkNotNull(pool);
    }

    @Override public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode,
            Options options) {
        // Options are ignored and the source resource is not recycled here; only its bitmap is
        // passed on.
        return LazyBitmapDrawableResource.obtain(resources, pool, toTranscode.get());
    }
}
