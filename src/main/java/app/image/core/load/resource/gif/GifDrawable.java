package app.image.core.load.resource.gif;

import java.nio.ByteBuffer;

/**
 * An animated GIF, kept as its encoded bytes.
 */
public class GifDrawable {
    private final ByteBuffer buffer;

    public GifDrawable(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Returns a read-only view of the GIF's encoded bytes.
     */
    public ByteBuffer getBuffer() {
        return buffer.asReadOnlyBuffer();
    }
}
