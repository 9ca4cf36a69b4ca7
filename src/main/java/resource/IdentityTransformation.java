/*
 * A Glide Transformation that returns the resource unchanged, shared as one instance for every
 * type.
 */
package resource;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T>
{
    /**
     * transform never touches a T, so getInstance can cast this one erased instance to any type.
     */
    private static final Transformation<?> instance = new IdentityTransformation<>();

    private IdentityTransformation() {
    }

    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) instance;
    }

    /**
     * Writes nothing, so it adds nothing to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
