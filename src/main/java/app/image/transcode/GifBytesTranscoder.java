/*
 * Turns a decoded GIF resource back into a byte array by copying the data buffer held by the
 * GifDrawable, without re-encoding any frames.
 */
package app.image.transcode;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable}s into byte arrays by obtaining
 * their original bytes.
 */
public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Override public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode,
            Options options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();

        // toBytes copies the buffer's contents into a new array, and the source resource is not
        // recycled here.
        byte[] bytes = ByteBufferUtil.toBytes(byteBuffer);
        return new BytesResource(bytes);
    }
}
