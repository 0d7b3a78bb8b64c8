package app.image.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transcoding from an intermediate resource type
 * to a specific desired resource type.
 *
 * @param <Z> The type of the resource to transcode from.
 * @param <R> The type of the resource to transcode to.
 */

public interface ResourceTranscoder<Z, R> {
    /**
     * Transcode an {@link Resource} of intermediate data to the desired type.
     *
     * @param toTranscode The {@link Resource} containing the intermediate data to
     *                    transcode.
     * @return The transcoded resource.
     */
    Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
