package lib.image.core.util;

import java.nio.ByteBuffer;

/**
 * Utilities for {@link ByteBuffer}s.
 */
public final class ByteBufferUtil {
    private ByteBufferUtil() {
    }

    /**
     * Returns a copy of the buffer's remaining bytes, leaving the buffer's position unchanged.
     */
    public static byte[] toBytes(ByteBuffer byteBuffer) {
        ByteBuffer source = byteBuffer.duplicate();
        byte[] result = new byte[source.remaining()];
        source.get(result);
        return result;
    }
}
