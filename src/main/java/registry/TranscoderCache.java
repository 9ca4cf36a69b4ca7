/*
 * Caches load paths by the triple of data, resource and transcode classes. get looks entries up
 * with a reusable key object. put stores a fresh key and replaces a null path with a shared empty
 * sentinel, so isEmptyTranscoder can tell a cached absence apart from a missing entry.
 */
package registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.transcode.UnitTranscoder;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.util.MultiClassKey;

public class TranscoderCache {
  /**
   * Sentinel stored in place of null. get returns it for triples recorded as having no path, while
   * a null from get means nothing is cached for that triple.
   */
  private static final LoadPath<?, ?, ?> EMPTY_TRANSCODER =
          new LoadPath<>(Object.class, Object.class, Object.class,
                  Collections.singletonList(new DecodePath<>(Object.class, Object.class,
                          Object.class, Collections.emptyList(),
                          new UnitTranscoder<>(), null)), null
  );

  private final SimpleArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new SimpleArrayMap<>();
  private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

  private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    // Taking the key out leaves null behind, so a concurrent caller builds its own key instead of
    // changing one still in use.
    MultiClassKey key = keyRef.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }

  @SuppressWarnings("unchecked")
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
      Class<Data> dataClass,
      Class<TResource> resourceClass,
      Class<Transcode> transcodeClass) {
    MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
    LoadPath<Data, TResource, Transcode> result;
    synchronized (cache) {
      result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
    }
    // OK to leak the key since we're not putting it in the cache.
    keyRef.set(key);
    return result;
  }

  public void put(
      Class<?> dataClass,
      Class<?> resourceClass,
      Class<?> transcodeClass,
      LoadPath<?, ?, ?> transcoder) {

    synchronized (cache) {
      // A new key is needed here because a stored key must not change later, and the reusable
      // lookup key is reset on every get.
      cache.put(
              new MultiClassKey(dataClass, resourceClass, transcodeClass),
              transcoder == null ? EMPTY_TRANSCODER : transcoder);
    }
  }

  public boolean isEmptyTranscoder(LoadPath<?, ?, ?> transcoder) {
    return EMPTY_TRANSCODER.equals(transcoder);
  }
}
