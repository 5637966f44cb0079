/*
 * Tests two wrappers that wait on a Firebase Deferred component. NativeCrashBridge gives default
 * answers and holds openSession until the real NativeBridge arrives. RemoteConfigRolloutsRegistrar
 * subscribes registered UserMetadata to Remote Config once the interop arrives. Later takes the
 * place of Firebase's Deferred, so each test chooses the moment of arrival by calling set().
 */
package crashreport.nativebridge;

import static org.junit.Assert.*;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    /** A Deferred that becomes available when set() is called, as Firebase's does. */
    static class Later<T> implements Deferred<T> {
        /**
         * Handlers that register before set() wait here until set() calls them.
         */
        final List<DeferredHandler<T>> handlers = new ArrayList<>();
        Provider<T> provider;
        @Override public void whenAvailable(DeferredHandler<T> handler) {
            // Once a provider is stored, a new handler runs at once, so a late registration still
            // gets the value.
            if (provider != null) handler.handle(provider); else handlers.add(handler);
        }
        void set(T value) {
            // The provider is stored before the loop, so a handler that registers another handler
            // during the loop gets it run at once instead of added to the list being iterated.
            provider = () -> value;
            for (DeferredHandler<T> h : handlers) h.handle(provider);
        }
    }

    @Test
    public void nativeBridgeAnswersDefaultsUntilTheComponentArrives() {
        List<String> opened = new ArrayList<>();
        NativeBridge component = new NativeBridge() {
            @Override public NativeFiles getSessionFiles(String id) { return null; }
            @Override public boolean hasNativeComponent() { return true; }
            @Override public boolean hasCrashDataForSession(String id) { return id.equals("s1"); }
            @Override public void openSession(String id, String dir, long start, SessionData data) { opened.add(id); }
        };
        Later<NativeBridge> deferred = new Later<>();
        NativeCrashBridge bridge = new NativeCrashBridge(deferred);
        // Before arrival the bridge reports no native component and no crash data. It returns a
        // NativeFiles object whose minidump file is null, rather than returning null itself.
        assertFalse(bridge.hasNativeComponent());
        assertFalse(bridge.hasCrashDataForSession("s1"));
        assertNull(bridge.getSessionFiles("s1").getMinidumpFile());
        bridge.openSession("s1", "/tmp", 1L, new SessionData());
        // openSession before arrival does not reach the fake yet.
        assertTrue(opened.isEmpty());

        deferred.set(component);
        // set() replays the held openSession for s1 exactly once. Later calls go straight to the
        // fake, whose getSessionFiles returns null.
        assertEquals(List.of("s1"), opened);
        assertTrue(bridge.hasNativeComponent());
        assertTrue(bridge.hasCrashDataForSession("s1"));
        assertNull(bridge.getSessionFiles("s1"));
    }

    @Test
    public void rolloutsRegistrarSubscribesUserMetadataToRemoteConfig() {
        List<String> namespaces = new ArrayList<>();
        RolloutsState state = RolloutsState.create(Collections.emptySet());
        FirebaseRemoteConfigInterop interop = (namespace, subscriber) -> {
            namespaces.add(namespace);
            subscriber.onRolloutsStateChanged(state);
        };
        Later<FirebaseRemoteConfigInterop> deferred = new Later<>();
        RemoteConfigRolloutsRegistrar registrar = new RemoteConfigRolloutsRegistrar(deferred);
        UserMetadata metadata = new UserMetadata();
        registrar.register(metadata);
        // A null registration is also made before arrival. After set(), the interop must have been
        // subscribed exactly once, for namespace firebase, and the metadata must hold the very
        // state object the fake passed to the subscriber.
        registrar.register(null);
        deferred.set(interop);
        assertEquals(List.of("firebase"), namespaces);
        assertSame(state, metadata.getRolloutsState());
    }
}
