package app.futures;

import app.base.Checks;
import app.base.ToStringHelper;
import app.futuresinternal.FutureCauseHelper;
import app.futuresinternal.InternalFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Static helpers for futures.
 */
public final class FutureUtils extends AbstractFutureUtils {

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
        Checks.checkNotNull(callback);
        future.addListener(new CallbackRunnable<>(future, callback), callbackExecutor);
    }

    /**
     * Uses FutureValues.getValue to get the value from a Future that was
     * expected to already be
     * complete.
     *
     * @param future The future you expect to already be completed.
     * @return The value contained by the future.
     */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // Only futures that are already completed are accepted.
        Checks.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return FutureValues.getValue(future);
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
            if (future instanceof InternalFuture) {
                Throwable throwable = FutureCauseHelper.getFailureCause((InternalFuture) future);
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
            return ToStringHelper.of(this).addValue(callback).toString();
        }
    }
}
