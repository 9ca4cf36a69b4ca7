package app.transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * Utility class to avoid allocating new {@link ResourceTranscoder} objects when transcoding to the
 * same object type.
 *
 * @param <Z> The type that will not be transformed.
 */
public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z>  {
  /**
   * One shared instance serves every type, since transcode keeps no state.
   */
  private static final UnitTranscoder<?> instance = new UnitTranscoder<>();

  @SuppressWarnings("unchecked")
  public static <Z> ResourceTranscoder<Z, Z> get() {
    // The unchecked cast holds because transcode only returns its own argument.
    return (UnitTranscoder<Z>) instance;

  }
  @Override
  public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
    return toTranscode;
  }

}
