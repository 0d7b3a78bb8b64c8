package app.image.transcode;

import lib.image.core.util.ByteBufferUtil;

import app.image.core.load.Options;
import app.image.core.load.engine.Resource;
import app.image.core.load.resource.bytes.BytesResource;
import app.image.core.load.resource.gif.GifDrawable;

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

        byte[] bytes = ByteBufferUtil.toBytes(byteBuffer);
        return new BytesResource(bytes);
    }
}
