package app.image.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * Simple transcoder that just returns the provided {@link Resource}.
 *
 * @param <Z> The type of the source resource and the destination resource.
 */
public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * One shared instance serves every type, because transcode never looks at the value.
     */
    public static final IdentityTranscoder<?> IDENTITY_TRANSCODER = new IdentityTranscoder<Object>();

    /**
     * Returns a ResourceTranscoder that immediately returns the provided resource.
     */
    public static <Z> ResourceTranscoder<Z, Z> get() {
        // This unchecked cast holds for any Z because transcode returns its argument unchanged.
        return (ResourceTranscoder<Z, Z>) IDENTITY_TRANSCODER;
    }

    @Override public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
        return toTranscode;
    }
}
