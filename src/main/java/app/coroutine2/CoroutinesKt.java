/*
 * Starts suspend work by wrapping a continuation in its dispatcher's interceptor and resuming it
 * with Unit. Errors raised while starting are sent to a continuation as a failure result and then
 * rethrown. Checked exceptions escape through an unchecked generic cast.
 */
package app.coroutine2;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutinesKt {
    // Resumes the continuation with the failure, then rethrows it without declaring it
    private static final void resumeWithException(Continuation<?> continuation, Throwable exception) {
        try {
            continuation.resumeWith(ResultKt.createFailure(exception));
            throw exception;
        } catch (Throwable thrown) {
            // Catches the exception just thrown at the line above, and anything resumeWith throws,
            // then rethrows it; if resumeWith fails, its exception replaces the original.
            throw sneakyThrow(thrown);
        }
    }

    public static final void startCoroutine(Continuation<? super Unit> continuation, Continuation<?> failureContinuation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            // Resumes with Unit and a null handler, so no cancellation callback is attached.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            // Start failures go to the separate failure continuation, not the one being started.
            resumeWithException(failureContinuation, e);
        }
    }

    public static final <R, T> void startCoroutineWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> completion, R receiver, Continuation<? super T> continuation, Function1<? super Throwable, Unit> cancellationHandler) {
        try {
            // Builds a coroutine that runs the block with the receiver and completes into the
            // given continuation, then intercepts it for dispatch.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(completion, receiver, continuation));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, cancellationHandler);
        } catch (Throwable e) {
            resumeWithException(continuation, e);
        }
    }

    // Bit 4 of the mask drops the cancellation handler
    public static void startCoroutineWithReceiverDefault(Function2 block, Object receiver, Continuation continuation, Function1 cancellationHandler, int mask, Object unused) {
        if ((mask & 4) != 0) {
            cancellationHandler = null;
        }
        startCoroutineWithReceiver(block, receiver, continuation, cancellationHandler);
    }

    /**
     * The cast to T is erased, so any Throwable passes without a checked declaration; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e), since it never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
