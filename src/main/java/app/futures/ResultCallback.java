package app.futures;

/**
 * A callback to be used when a Future result is computed.
 *
 * @param <V> The result type of the Future.
 */
public interface ResultCallback<V> {
    /**
     * Called when the Future successfully completes.
     *
     * @param result The result of the {@link java.util.concurrent.Future}.
     */
    void onSuccess(V result);

    /**
     * Called when the {@link java.util.concurrent.Future} fails.
     *
     * @param t The cause of the failure.
     */
    void onFailure(Throwable t);
}
