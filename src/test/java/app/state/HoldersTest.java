/*
 * Both holders register a handler with the Deferred passed to their constructor. The test captures
 * the two handlers, hands each a provider that counts its get calls, and checks that together they
 * called get twice.
 */
package app.state;

import static org.junit.Assert.*;

import com.google.firebase.inject.Deferred;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HoldersTest {
    @Test
    public void holdersTakeTheProviderOnceItArrives() {
        List<Deferred.DeferredHandler> handlers = new ArrayList<>();
        new ProviderHolder(handlers::add);
        new ValueHolder(handlers::add);
        assertEquals(2, handlers.size());

        int[] gets = {0};
        for (Deferred.DeferredHandler handler : handlers) {
            handler.handle(() -> { gets[0]++; return null; });
        }
        assertEquals(2, gets[0]);
    }
}
