package app.pool;

import java.util.Queue;

import com.bumptech.glide.util.Util;

import util.pool.FactoryPools;

/**
 * A simple object pool to in order to avoid instantiating objects too often.
 */
abstract class ObjectPool<T extends FactoryPools.Poolable> {
    /**
     * The pool holds at most 20 idle objects, matching the limit checked in recycle.
     */
    private final Queue<T> pool = Util.createQueue(20);

    /**
     * Will create a new object when no objects are available in the pool.
     *
     * @return obtained object
     */
    T obtain() {
        // An empty pool makes poll return null, which falls through to create.
        T returnValue = pool.poll();
        if (returnValue == null) {
            returnValue = create();
        }
        return returnValue;
    }

    /**
     * Will add an object to the pool if there is enough room left.
     *
     * @param o {@link T} to be added to the pool
     */
    public void recycle(T o) {
        // Once 20 objects are waiting, further recycled objects are dropped.
        if (pool.size() < 20) {
            pool.offer(o);
        }
    }

    /**
     * Creates a new instance of {@link T}.
     *
     * @return created {@link T} instance
     */
    abstract T create();
}
