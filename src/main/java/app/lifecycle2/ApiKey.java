/*
 * Identifies an API client by its Api, options and instance tag, for use as a map or set key.
 * Equality compares all three fields with null-tolerant checks, and a hash over the same three
 * fields is computed once, at construction.
 */
package app.lifecycle2;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class ApiKey<O extends Api.ApiOptions> {
    private final Api<O> api;
    private final O options;
    private final String instanceTag;
    /**
     * Cached at construction, which holds because the three fields it covers are final.
     */
    private final int hash;

    @Override
    public final boolean equals(Object object) {
        if (object == null)
            return false;
        if (object == this)
            return true;
        // Checks only the raw type, so the type argument plays no part in equality.
        if (!(object instanceof ApiKey)) {
            return false;
        }
        ApiKey other = (ApiKey) object;
        return Objects.equal(this.api, other.api) && Objects.equal(this.options, other.options) && Objects.equal(this.instanceTag, other.instanceTag);

    }

    private ApiKey(Api<O> api, O options, String instanceTag) {
        this.api = api;
        this.options = options;
        this.instanceTag = instanceTag;
        this.hash = Objects.hashCode(api, options, instanceTag);
    }

    public static <O extends Api.ApiOptions> ApiKey<O> of(Api<O> api, O options, String instanceTag) {
        return new ApiKey<O>(api, options, instanceTag);
    }

    public final String getApiName() {
        return this.api.zad();
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
