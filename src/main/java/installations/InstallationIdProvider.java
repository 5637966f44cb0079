/*
 * Supplies the installation's auth token, optionally forcing a refresh, and its id, both as
 * asynchronous Tasks.
 */
package installations;

import com.google.android.gms.tasks.Task;

public interface InstallationIdProvider {
    Task<com.google.firebase.installations.InstallationTokenResult> getAuthToken(boolean forceRefresh);

    Task<String> getId();
}
