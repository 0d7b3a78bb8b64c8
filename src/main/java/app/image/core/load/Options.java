package app.image.core.load;

/**
 * The options a load passes on to its transcoders; the transcoders here take none.
 */
public final class Options {
}
