/*
 * Drives FutureUtils with futures the test completes by hand: a listener records what the callback
 * reports, and each case completes the future by value, exception or cancellation and checks the
 * record. Passing Runnable::run as the executor runs the callback on the completing thread, so its
 * result is visible as soon as set or cancel returns.
 */
package app.futures;

import static org.junit.Assert.*;

import com.google.common.util.concurrent.AbstractFuture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FutureUtilsTest {
    /**
     * Exposes AbstractFuture's protected set and setException so the test can complete the future
     * itself.
     */
    static class Settable<V> extends AbstractFuture<V> implements ExecutorFuture<V> {
        @Override public boolean set(V value) { return super.set(value); }
        @Override public boolean setException(Throwable t) { return super.setException(t); }
    }

    /**
     * Returns the list the callback appends to; it stays empty until the future completes.
     */
    private static List<Object> listen(Settable<String> future) {
        List<Object> seen = new ArrayList<>();
        FutureUtils.addCallback(future, new ResultCallback<String>() {
            @Override public void onSuccess(String result) { seen.add(result); }
            @Override public void onFailure(Throwable t) { seen.add(t); }
        }, Runnable::run);
        return seen;
    }

    @Test
    public void addCallbackReportsValueOrFailureOnceDone() {
        Settable<String> ok = new Settable<>();
        List<Object> seen = listen(ok);
        assertTrue(seen.isEmpty());
        ok.set("paid");
        assertEquals(List.of("paid"), seen);

        Settable<String> bad = new Settable<>();
        List<Object> failed = listen(bad);
        IllegalStateException cause = new IllegalStateException("declined");
        bad.setException(cause);
        assertEquals(List.of(cause), failed);

        Settable<String> cancelled = new Settable<>();
        List<Object> cancel = listen(cancelled);
        // Cancellation reaches onFailure, with a CancellationException as the throwable.
        cancelled.cancel(false);
        assertTrue(cancel.get(0) instanceof java.util.concurrent.CancellationException);
        // A null callback is rejected with NullPointerException even when the future is already
        // done.
        assertThrows(NullPointerException.class, () -> FutureUtils.addCallback(ok, null, Runnable::run));
    }

    @Test
    public void getDoneRequiresACompletedFuture() throws Exception {
        Settable<String> future = new Settable<>();
        // getDone throws rather than blocking while the future is still pending.
        assertThrows(IllegalStateException.class, () -> FutureUtils.getDone(future));
        future.set("v");
        assertEquals("v", FutureUtils.getDone(future));
    }
}
