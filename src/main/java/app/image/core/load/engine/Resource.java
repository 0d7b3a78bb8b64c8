package app.image.core.load.engine;

/**
 * Holds a loaded value until it is recycled.
 *
 * @param <T> The type of the value held.
 */
public class Resource<T> {
    private T value;

    public Resource(T value) {
        this.value = value;
    }

    /**
     * Returns the value, or null once the resource has been recycled.
     */
    public T get() {
        return value;
    }

    /**
     * Releases the value; the resource must not be used afterwards.
     */
    public void recycle() {
        value = null;
    }
}
