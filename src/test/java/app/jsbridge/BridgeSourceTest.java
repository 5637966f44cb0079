/*
 * Calls the Kotlin interface's default initialize body through DefaultImpls with null arguments
 * and expects Unit back at once.
 */
package app.jsbridge;

import static org.junit.Assert.*;

import org.junit.Test;

public class BridgeSourceTest {
    @Test
    public void defaultInitializeCompletesAtOnce() {
        assertSame(kotlin.Unit.INSTANCE, BridgeSource.DefaultImpls.initializeDefault(null, null));
    }
}
