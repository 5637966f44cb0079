package app.futures;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@link Future} that allows listeners.
 *
 * @param <V> The result type of the Future.
 */
public interface ExecutorFuture<V> extends Future<V> {
    /**
     * Registers a {@link Runnable} to be executed after the Future is completed.
     *
     * @param listener the task to run
     * @param executor the executor that runs the task
     */
    void addListener(Runnable listener, Executor executor);
}
