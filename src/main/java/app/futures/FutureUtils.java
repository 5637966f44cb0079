package app.futures;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Static helpers for futures.
 */
public final class FutureUtils {

    /**
     * Registers a callback to be called on completion of a future. Callback
     * will be invoked in callbackExecutor
     *
     * @param future   The Future to observe.
     * @param callback The callback to invoke when the future is completed.
     */
    public static <V> void addCallback(ExecutorFuture<V> future, ResultCallback<? super V> callback,
                                       Executor callbackExecutor) {
        // A null callback is rejected here, at registration, instead of when the listener later
        // runs on the executor.
        Preconditions.checkNotNull(callback);
        future.addListener(new CallbackRunnable<>(future, callback), callbackExecutor);
    }

    /**
     * Uses Uninterruptibles.getUninterruptibly to get the value from a Future that was
     * expected to already be
     * complete.
     *
     * @param future The future you expect to already be completed.
     * @return The value contained by the future.
     */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // Only futures that are already completed are accepted.
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }

    /**
     * Runnable that wraps the work we do to retrieve the result from a
     * future and pass to the callback.
     */
    private static final class CallbackRunnable<V> implements Runnable {
        final Future<V> future;
        final ResultCallback<? super V> callback;

        CallbackRunnable(Future<V> future, ResultCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Report a failure stored on the future itself before reading its value.
            if (future instanceof InternalFutureFailureAccess) {
                Throwable throwable = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) future);
                if (throwable != null) {
                    callback.onFailure(throwable);
                    return;
                }
            }

            final V result;
            try {
                result = getDone(future);
            } catch (ExecutionException e) {
                callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error t) {
                callback.onFailure(t);
                return;
            }
            // Kept outside the try, so an exception thrown by onSuccess itself is never reported
            // back through onFailure.
            callback.onSuccess(result);
        }

        @Override
        public String toString() {
            // Only the callback is included in the description.
            return MoreObjects.toStringHelper(this).addValue(callback).toString();
        }
    }
}
