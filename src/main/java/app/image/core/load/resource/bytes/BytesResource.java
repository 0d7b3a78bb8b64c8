package app.image.core.load.resource.bytes;

import app.image.core.load.engine.Resource;

/**
 * A {@link Resource} holding a byte array.
 */
public class BytesResource extends Resource<byte[]> {
    public BytesResource(byte[] bytes) {
        super(bytes);
    }
}
