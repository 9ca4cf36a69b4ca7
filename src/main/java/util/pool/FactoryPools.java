package util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  private static final String TAG = "FactoryPools";
  private static final int DEFAULT_POOL_SIZE = 20;

  private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
    }
  };

  /**
   * Returns a pool that uses the given factory to create and the given resetter
   * to reset resources.
   */
  private static <T> Pools.Pool<T> createFactoryPool(Pools.Pool<T> pool,
                                              Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory, resetter);
  }

  private static <T> Resetter<T> getNoOpResetter() {
    // The unchecked cast is harmless because reset ignores its argument, so this one shared
    // instance can serve every element type.
    return (Resetter<T>)noOpResetter;
  }

  /** Returns a pool that uses the given factory to create resources and a no-op resetter. */
  private static <T extends Poolable> Pools.Pool<T> withDefaultResetter(
      Pools.Pool<T> pool, Factory<T> factory) {
    return createFactoryPool(pool, factory, FactoryPools.<T>getNoOpResetter());
  }
  /**
   * Returns a pool with the given size that uses the given factory to
   * create resources and a no-op resetter.
   */
  public static <T extends Poolable> Pools.Pool<T> createSimplePool(int size,
      Factory<T> factory) {
    Pools.SimplePool<T> simplePool = new Pools.SimplePool<>(size);
    return withDefaultResetter(simplePool, factory);
  }

  /**
   * Returns a pool with the default size of ArrayList<T> instances that are
   * cleared on release.
   */
  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    return createListPool(DEFAULT_POOL_SIZE);
  }

  /**
   * Returns a pool with the given size of ArrayList<T> instances that are
   * cleared on release.
   */
  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    Pools.SimplePool<List<T>> pool = new Pools.SimplePool<>(size);
    return createFactoryPool(pool,
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> list) {
            // Lists are emptied on release, so every list handed out by acquire starts empty,
            // whether it is new or reused.
            list.clear();
          }
        });
  }

  /**
   * Wraps another pool so that acquire never returns null. It creates instances on demand, resets
   * them on release, and keeps the recycled flag of Poolable instances in step.
   */
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    FactoryPool(Pools.Pool<T> pool, Factory<T> factory,
                Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public boolean release(T instance) {
      // The flag is set before resetting and even when the wrapped pool is full and release
      // returns false, so a dropped instance also reads as recycled.
      if (instance instanceof Poolable){
        ((Poolable) instance).getStateHolder().setRecycled(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }

    @Override
    public T acquire() {
      // An empty pool yields null, so a fresh instance is built by the factory instead.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Cleared on every acquire, covering both reused and newly created instances.
      if (result instanceof Poolable){
        ((Poolable) result).getStateHolder().setRecycled(false);
      }
      return result;
    }
  }

  public interface Resetter<T> {
    void reset(T object);
  }


  public interface Factory<T> {
    T create();
  }

  public interface Poolable {
    StateHolder getStateHolder();
  }
}
