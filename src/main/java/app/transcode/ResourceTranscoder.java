package app.transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * An interface for transforming loaded data into a new type.
 *
 * @param <Z> The type of resource that will be transcoded from.
 * @param <R> The type of resource that will be transcoded to.
 */
public interface ResourceTranscoder<Z, R>
    extends com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R> {

  /**
   * Transcodes the given resource, converting from Z to R.
   *
   * @param toTranscode The resource to transcode.
   */
  Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
