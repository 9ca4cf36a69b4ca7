/*
 * Gathers one connection result and one string per API key, then completes a task once every key
 * has reported. The constructor fixes the expected keys, and each recordResult call stores one
 * result. The last call resolves the task with the string map if all results succeeded, or fails
 * it with an AvailabilityException over the result map if any did not.
 */
package app.lifecycle2;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ApiResultCollector {
    private ArrayMap<ApiKey<?>, ConnectionResult> connectionResults;
    private ArrayMap<ApiKey<?>, String> statusMessages;
    private TaskCompletionSource<Map<ApiKey<?>, String>> resultTask;
    private int pendingCount;
    private boolean hasFailure;

    /**
     * Expects one result for each of apiKeys; resultTask completes once they have all arrived.
     */
    public ApiResultCollector(Iterable<ApiKey<?>> apiKeys,
                              TaskCompletionSource<Map<ApiKey<?>, String>> resultTask) {
        this.connectionResults = new ArrayMap<>();
        this.statusMessages = new ArrayMap<>();
        this.resultTask = resultTask;
        for (ApiKey<?> apiKey : apiKeys) {
            // Null placeholders mark keys still waiting, and duplicates collapse, so keys [a, b,
            // a] give a pending count of 2.
            this.connectionResults.put(apiKey, null);
        }
        this.pendingCount = this.connectionResults.size();
    }

    public final void recordResult(ApiKey<?> connectionResultMap,
                             ConnectionResult statusMap, String accountType) {
        this.connectionResults.put(connectionResultMap, statusMap);
        this.statusMessages.put(connectionResultMap, accountType);
        // Drops on every call whatever the key, so the task resolves on the call that brings the
        // count to zero.
        pendingCount--;
        AvailabilityException connectionException;
        if (!statusMap.isSuccess()) {
            // Stays set once any result fails, even if later ones succeed.
            this.hasFailure = true;
        }
        if (this.pendingCount == 0) {
            if (hasFailure) {
                connectionException = new AvailabilityException(this.connectionResults);
                resultTask.setException(connectionException);
            } else {
                resultTask.setResult(this.statusMessages);
            }
        }
    }

    public final Set<ApiKey<?>> getApiKeys() {
        return this.connectionResults.keySet();
    }
}
