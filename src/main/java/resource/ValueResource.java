/*
 * A Glide Resource that only holds a non-null value, with nothing to free on recycle.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ValueResource<T> implements Resource<T>
{
    protected final T value;

    public ValueResource(T value) {
        // checkNotNull rejects null here, so get and getResourceClass always have a value.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class<T> getResourceClass() {
        // Gives the value's runtime class, which may be a subclass of T.
        return (Class<T>) (value.getClass());
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // A fixed nominal size of 1 for every value.
        return 1;
    }
}
