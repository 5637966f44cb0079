/*
 * Exposes a suspending call that yields AwaitResult to Java through an explicit Continuation.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

/**
 * 挂起函数在Java侧的形式：返回结果，或挂起标记
 */
public interface Suspendable {
    Object await(Continuation<? super AwaitResult> continuation);
}
