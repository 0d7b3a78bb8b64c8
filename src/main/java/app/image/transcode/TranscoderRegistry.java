package app.image.transcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the {@link ResourceTranscoder}s registered for transcoding resources between different classes.
 */
public class TranscoderRegistry {
    /**
     * Searched in registration order and the first match wins, so an earlier, broader entry hides
     * later, narrower ones.
     */
    public final List<Entry<?, ?>> transcoders = new ArrayList<>();

    /**
     * Returns an {@link ResourceTranscoder} for the given classes, or the identity
     * {@link ResourceTranscoder} if {@code resourceClass} is already assignable to
     * {@code transcodeClass}.
     *
     * @param resourceClass The class that will be transcoded from.
     * @param transcodeClass  The class that will be transcoded to.
     * @throws IllegalArgumentException if no registered transcoder can handle the given classes.
     */
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> resourceClass,
                                                                      Class<R> transcodeClass) {

        // Checked before the registry, so the identity transcoder is returned even when a
        // transcoder is registered for this exact pair.
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.get();
        }

        for (Entry<?, ?> entry : transcoders) {
            if (entry.matches(resourceClass, transcodeClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }

        // Reached when nothing matches, including when nothing has been registered at all.
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + resourceClass + " to "
                        + transcodeClass);
    }

    /**
     * Adds the given {@link ResourceTranscoder} to the set of
     * {@link ResourceTranscoder}s already registered.
     *
     * @param resourceClass The class that will be transcoded from.
     * @param transcodeClass  The class that will be transcoded to.
     * @param transcoder The transcoder to register.
     */
    public synchronized <Z, R> void register(Class<Z> resourceClass,
                                             Class<R> transcodeClass,
                                             ResourceTranscoder<Z, R> transcoder) {

        Entry<Z, R> entry = new Entry<>(resourceClass, transcodeClass, transcoder);
        // Duplicates are not rejected; a second transcoder for the same pair is kept but never
        // returned, because lookup stops at the earlier one.
        transcoders.add(entry);

    }

    /**
     * Returns the classes that can be transcoded to from {@code resourceClass} and from which
     * {@code transcodeClass} can be transcoded.
     */
    public synchronized <Z, R> List<Class<R>> findTranscodeClasses(Class<Z> resourceClass,
                                                                   Class<R> transcodeClass) {

        List<Class<R>> classes = new ArrayList<>();
        // Add transcodeClass directly in case resourceClass is already assignable to it
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            classes.add(transcodeClass);
            return classes;
        }

        // Every matching entry adds transcodeClass again, so the list can hold the same class
        // several times; an empty list means no route exists.
        for (Entry<?, ?> entry : transcoders) {
            if (entry.matches(resourceClass, transcodeClass)) {
                classes.add(transcodeClass);
            }
        }

        return classes;
    }

    public static final class Entry<Z, R> {
        public final Class<Z> fromClass;
        public final Class<R> toClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public Entry(Class<Z> fromClass, Class<R> toClass,
                     ResourceTranscoder<Z, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }

        public boolean matches(Class<?> resourceClass, Class<?> transcodeClass) {
            // resourceClass may be a subclass of fromClass, and toClass must be a subtype of the
            // requested class, e.g. a Bitmap to BitmapDrawable entry satisfies a request for
            // Drawable.
            return this.fromClass.isAssignableFrom(resourceClass) && transcodeClass
                    .isAssignableFrom(this.toClass);
        }
    }
}
