/*
 * Tests that TranscoderRegistry returns three kinds of answer for a resource/target class pair:
 * the transcoder registered for that pair, an identity transcoder when the resource class already
 * is the target, or an IllegalArgumentException. A shared helper builds a registry with three
 * Glide transcoders. The tests run those transcoders on real bitmaps and a tiny GIF under
 * Robolectric's native graphics, so JPEG encoding and bounds decoding do real work. Bitmaps are
 * wrapped with POOL, so each test can check whether the source bitmap itself was recycled.
 */
package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.image.transcode.BitmapBytesTranscoder;
import app.image.transcode.BitmapDrawableTranscoder;
import app.image.transcode.GifBytesTranscoder;
import app.image.transcode.IdentityTranscoder;
import app.image.transcode.ResourceTranscoder;
import app.image.transcode.TranscoderRegistry;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableResource;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap compression and BitmapFactory decoding produce real image
 * data, which the size and MIME checks below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranscoderRegistryTest {
    /** A 1x1 GIF. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2,
            'D', 1, 0, ';'};

    private final Options options = new Options();
    /** Frees each bitmap it is given. */
    private static final BitmapPool POOL = new BitmapPoolAdapter();

    /**
     * Builds a fresh registry on each call, so each test starts from exactly three registered
     * pairs: Bitmap to byte[], Bitmap to BitmapDrawable, and GifDrawable to byte[].
     */
    private static TranscoderRegistry registry() {
        TranscoderRegistry registry = new TranscoderRegistry();
        registry.register(Bitmap.class, byte[].class, new BitmapBytesTranscoder());
        registry.register(Bitmap.class, BitmapDrawable.class, new BitmapDrawableTranscoder(
                RuntimeEnvironment.getApplication().getResources(), POOL));
        registry.register(GifDrawable.class, byte[].class, new GifBytesTranscoder());
        return registry;
    }

    @Test public void transcodesBitmapsAndGifsThroughTheRegistry() {
        TranscoderRegistry registry = registry();
        Bitmap source = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        // Encoding a 12x7 bitmap must give bytes whose header decodes back to 12x7 and image/jpeg;
        // inJustDecodeBounds reads only that header and allocates no pixels.
        byte[] bytes = registry.getTranscoder(Bitmap.class, byte[].class)
                .transcode(BitmapResource.obtain(source, POOL), options).get();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        assertEquals(12, bounds.outWidth);
        assertEquals(7, bounds.outHeight);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The bytes transcoder consumes its input: once the bytes exist, the source bitmap has
        // been recycled through POOL.
        assertTrue(source.isRecycled());

        Bitmap bitmap = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        Resource<BitmapDrawable> drawable = registry.getTranscoder(Bitmap.class, BitmapDrawable.class)
                .transcode(BitmapResource.obtain(bitmap, POOL), options);
        // The drawable wraps the very same bitmap rather than a copy, so recycling the drawable
        // resource must recycle that bitmap too.
        assertSame(bitmap, drawable.get().getBitmap());
        drawable.recycle();
        assertTrue(bitmap.isRecycled());

        GifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(POOL));
        // The decoder must read the GIF bytes before the drawable is built, because the check
        // below expects the transcoder's output to equal GIF byte for byte.
        decoder.read(GIF);
        Resource<GifDrawable> gif = new GifDrawableResource(new GifDrawable(RuntimeEnvironment.getApplication(),
                decoder, UnitTransformation.get(), 1, 1, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertArrayEquals(GIF, registry.getTranscoder(GifDrawable.class, byte[].class)
                .transcode(gif, options).get());
    }

    @Test public void assignableClassesGetTheIdentityTranscoder() {
        // An empty registry still answers BitmapDrawable to Drawable, because BitmapDrawable is
        // assignable to Drawable.
        ResourceTranscoder<BitmapDrawable, Drawable> identity =
                new TranscoderRegistry().getTranscoder(BitmapDrawable.class, Drawable.class);
        assertSame(IdentityTranscoder.get(), identity);
        Resource<BitmapDrawable> resource = new SimpleResource<>(new BitmapDrawable());
        // The identity transcoder hands back the same resource object, unwrapped.
        assertSame(resource, identity.transcode(resource, options));
    }

    @Test public void findTranscodeClassesListsTheReachableClass() {
        TranscoderRegistry registry = registry();
        // The only registered pair from Bitmap is to BitmapDrawable, which is a Drawable, so the
        // list names the requested Drawable class once; GifDrawable has no route to
        // BitmapDrawable, so that second list is empty.
        assertEquals(Collections.singletonList(Drawable.class),
                registry.findTranscodeClasses(Bitmap.class, Drawable.class));
        assertTrue(registry.findTranscodeClasses(GifDrawable.class, BitmapDrawable.class).isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unregisteredPairIsRejected() {
        // GifDrawable is registered only toward byte[] and is not a BitmapDrawable, so no
        // transcoder fits and the call throws.
        registry().getTranscoder(GifDrawable.class, BitmapDrawable.class);
    }
}
