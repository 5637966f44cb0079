/*
 * Walks NativeLoader's one-time setup: loading fails before a delegate is installed, a repeated
 * initIfNeeded is accepted, and init refuses a second install. Loading then succeeds for a present
 * library and throws UnsatisfiedLinkError for an absent one. The delegate is static state, so the
 * opening assertions hold only if nothing in the same JVM installed one earlier.
 */
package app.nativeloader;

import static org.junit.Assert.*;

import org.junit.Test;

public class NativeLoaderTest {
    @Test
    public void loadsThroughTheDelegateInstalledOnce() {
        assertFalse(NativeLoader.isInitialized());
        assertThrows(IllegalStateException.class, () -> NativeLoader.loadLibrary("prefs"));

        NativeLoader.initIfNeeded(new SystemLibraryLoader());
        NativeLoader.initIfNeeded(new com.facebook.soloader.nativeloader.SystemDelegate());
        assertThrows(IllegalStateException.class, () -> NativeLoader.init(new SystemLibraryLoader()));

        assertTrue(NativeLoader.loadLibrary("prefs"));
        assertThrows(UnsatisfiedLinkError.class, () -> NativeLoader.loadLibrary("no_such_library"));
    }
}
