/*
 * Runs ComponentProcessor over a registrar that yields one named and one unnamed Firebase
 * component, and checks the trace sections recorded when they are built.
 */
package app.components;

import static org.junit.Assert.*;

import com.google.firebase.components.Component;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class ComponentProcessorTest {
    @Test
    public void namedComponentsAreCreatedInsideATraceSection() {
        Component<String> named = Component.builder(String.class).name("store-api").factory(c -> "api").build();
        Component<Integer> unnamed = Component.of(7, Integer.class);
        List<Component<?>> out = new ComponentProcessor().processRegistrar(() -> Arrays.asList(named, unnamed));

        // The unnamed component passes through as the same object. The named one is replaced by a
        // copy whose factory still yields "api".
        assertSame(unnamed, out.get(1));
        assertNotSame(named, out.get(0));
        assertEquals("api", out.get(0).getFactory().create(null));
        // The section opens only when that factory runs. Afterwards it is listed as finished, and
        // no section stays open.
        assertTrue(ShadowTrace.getPreviousSections().contains("store-api"));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }
}
