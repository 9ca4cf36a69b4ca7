/*
 * Groups model loaders under string keys and keeps a separate list that fixes the order in which
 * keys are searched. register adds a loader to its key's group and appends the key to the order on
 * first use. Lookups walk the keys in that order, and within a key follow registration order,
 * collecting every entry whose types fit. setKeyOrder rearranges the search without touching the
 * groups. Every public method synchronizes on the instance.
 */
package registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.model.ModelLoader;

/** Manages {@link ModelLoader}s and looks them up by model type and data type. */
public class ModelLoaderRegistry {
  private final List<String> modelLoaderFactoryKeyOrder = new ArrayList<>();
  private final Map<String, List<LoaderEntry<?, ?>>> modelLoaderFactories = new HashMap<>();

  private synchronized List<LoaderEntry<?, ?>> getOrCreateFactories(
      String factoryKey) {
    // Keeps each key only once in the order list, so a key that setKeyOrder already placed keeps
    // its position.
    if (!modelLoaderFactoryKeyOrder.contains(factoryKey)) {
      modelLoaderFactoryKeyOrder.add(factoryKey);
    }
    List<LoaderEntry<?, ?>> factories = modelLoaderFactories.get(factoryKey);
    if (factories == null) {
      factories = new ArrayList<>();
      modelLoaderFactories.put(factoryKey, factories);
    }
    return factories;
  }

  public synchronized <T, R> void register(
      String factoryKey,
      ModelLoader<T, R> loader,
      Class<T> modelClass,
      Class<R> dataClass) {
    getOrCreateFactories(factoryKey).add(new LoaderEntry<>(modelClass, dataClass, loader));
  }

  @SuppressWarnings("unchecked")
  public synchronized <T, R> List<ModelLoader<T, R>> getModelLoaders(
      Class<T> modelClass, Class<R> dataClass) {
    List<ModelLoader<T, R>> modelLoaders = new ArrayList<>();
    for (String key : modelLoaderFactoryKeyOrder) {
      List<LoaderEntry<?, ?>> loaders = modelLoaderFactories.get(key);
      // setKeyOrder may list keys that never had a loader registered, so missing groups are
      // skipped.
      if (loaders == null) {
        continue;
      }
      for (LoaderEntry<?, ?> entry : loaders) {
        if (entry.handles(modelClass, dataClass)) {
          modelLoaders.add((ModelLoader<T, R>) entry.loader);
        }
      }
    }
    return modelLoaders;
  }

  @SuppressWarnings("unchecked")
  public synchronized <T, R> List<Class<R>> getDataClasses(
      Class<T> modelClass, Class<R> resourceClass) {
    List<Class<R>> dataClasses = new ArrayList<>();
    for (String key : modelLoaderFactoryKeyOrder) {
      List<LoaderEntry<?, ?>> entries = modelLoaderFactories.get(key);
      if (entries == null) {
        continue;
      }
      for (LoaderEntry<?, ?> entry : entries) {
        if (entry.handles(modelClass, resourceClass)) {
          // Different loaders can share a data class, so each class is listed once, at the
          // position where it is first found.
          if (!dataClasses.contains(entry.dataClass)) {
            dataClasses.add((Class<R>) entry.dataClass);
          }
        }
      }
    }

    return dataClasses;
  }

  public synchronized void setKeyOrder(List<String> factoryKeyOrder) {
    final List<String> previousKeyOrder = new ArrayList<>(modelLoaderFactoryKeyOrder);
    modelLoaderFactoryKeyOrder.clear();
    modelLoaderFactoryKeyOrder.addAll(factoryKeyOrder);
    // Example: order [a, b, c] and new order [c, x] give [c, x, a, b]. Old keys that were not
    // named keep their relative order after the new ones.
    for (String previousKey : previousKeyOrder) {
      if (!factoryKeyOrder.contains(previousKey)) {
        modelLoaderFactoryKeyOrder.add(previousKey);
      }
    }
  }

  private static class LoaderEntry<T, R> {
    private final Class<T> modelClass;
    final Class<R> dataClass;
    final ModelLoader<T, R> loader;

    public LoaderEntry(
        Class<T> modelClass, Class<R> dataClass, ModelLoader<T, R> loader) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.loader = loader;
    }

    public boolean handles(Class<?> modelClass, Class<?> dataClass) {
      // The model check is covariant and the data check is reversed. A loader registered for model
      // Object and data FileInputStream matches a request for a String model and InputStream data.
      return this.modelClass.isAssignableFrom(modelClass)
          && dataClass.isAssignableFrom(this.dataClass);
    }
  }
}
