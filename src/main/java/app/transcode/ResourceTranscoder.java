package app.transcode;

import app.resource.FileResource;

import app.options.ModelOptions;

/**
 * An interface for transforming loaded data into a new type.
 *
 * @param <Z> The type of resource that will be transcoded from.
 * @param <R> The type of resource that will be transcoded to.
 */
public interface ResourceTranscoder<Z, R> {

  /**
   * Transcodes the given resource, converting from Z to R.
   *
   * @param toTranscode The resource to transcode.
   */
  FileResource<R> transcode(FileResource<Z> toTranscode, ModelOptions options);
}
