/*
 * Calls the CoroutinesKt start helpers from Java. Lambdas stand in for suspend blocks, and
 * Recorder continuations collect every result they are resumed with.
 */
package app.coroutine2;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.ExecutorsKt;

import org.junit.Test;

public class CoroutinesKtTest {
    /**
     * Keeps each resumeWith value in order. From Java, a success arrives as the bare value and a
     * failure as a Result.Failure.
     */
    static class Recorder implements Continuation<Object> {
        final List<Object> results = new ArrayList<>();
        final CoroutineContext context;
        Recorder(CoroutineContext context) { this.context = context; }
        @Override public CoroutineContext getContext() { return context; }
        @Override public void resumeWith(Object result) { results.add(result); }
    }

    @Test
    public void startCoroutineWithReceiverRunsTheBlockOnTheDispatcher() {
        int[] dispatched = {0};
        // This dispatcher counts each task and runs it inline, so the result is ready before the
        // asserts, and a count of 1 shows exactly one dispatch.
        Recorder completion = new Recorder(ExecutorsKt.from(r -> { dispatched[0]++; r.run(); }));
        CoroutinesKt.startCoroutineWithReceiver((String receiver, Continuation<? super Object> c) -> receiver + " ready",
                "order", completion, null);
        assertEquals(List.of("order ready"), completion.results);
        assertEquals(1, dispatched[0]);

        Recorder second = new Recorder(EmptyCoroutineContext.INSTANCE);
        CoroutinesKt.startCoroutineWithReceiverDefault((r, c) -> r, "x", second, t -> Unit.INSTANCE, 4, null);
        assertEquals(List.of("x"), second.results);
    }

    @Test
    public void startCoroutineResumesWithUnitOrReportsTheFailure() {
        Recorder started = new Recorder(EmptyCoroutineContext.INSTANCE);
        // With a null second argument, only the given continuation is resumed, with Unit.
        CoroutinesKt.startCoroutine(started, null);
        assertEquals(List.of(Unit.INSTANCE), started.results);

        RuntimeException boom = new RuntimeException("boom");
        Recorder failure = new Recorder(EmptyCoroutineContext.INSTANCE);
        Continuation<Object> throwing = new Recorder(EmptyCoroutineContext.INSTANCE) {
            @Override public void resumeWith(Object result) { throw boom; }
        };
        // When resuming throws, the same exception reaches the caller and is also delivered to the
        // second continuation wrapped in a Result.Failure.
        assertSame(boom, assertThrows(RuntimeException.class, () -> CoroutinesKt.startCoroutine(throwing, failure)));
        assertSame(boom, ((Result.Failure) failure.results.get(0)).exception);
    }
}
