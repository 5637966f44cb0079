/*
 * Forwards crash-reporting calls to a native component that may only become available after
 * construction, through a Deferred. Until the deferred delivers it, the query methods answer with
 * empty defaults: no session files and false for both checks. Once the constructor's callback
 * stores the component, those methods delegate to it. openSession never reads the stored
 * reference; it queues its own callback on the deferred, so an open requested before the component
 * exists is still carried out once it arrives.
 */
package crashreport.nativebridge;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class NativeCrashBridge implements NativeBridge {
    /**
     * Null until the deferred callback fires. AtomicReference makes the value set on the
     * callback's thread visible to callers on other threads.
     */
    private final AtomicReference<NativeBridge> nativeComponentRef = new AtomicReference<>(null);
    private final Deferred<NativeBridge> deferredNativeComponent;
    /**
     * One shared instance that every query without a component returns, so callers get a non-null
     * object whose getters all return null.
     */
    private static final NativeFiles noOpFiles = new NoOpNativeFiles();

    public NativeCrashBridge(Deferred<NativeBridge> deferredNativeComponent) {
        this.deferredNativeComponent = deferredNativeComponent;
        // Registered here so the reference is filled whenever the provider arrives, with no
        // further call needed from outside.
        deferredNativeComponent.whenAvailable(provider -> onNativeComponentAvailable(provider));
    }

    private void onNativeComponentAvailable(Provider provider) {
        AppLogger.getInstance().debug("Crashlytics native component now available.");
        this.nativeComponentRef.set((NativeBridge) provider.get());
    }

    /**
     * Runs inside the deferred callback queued by openSession, so the provider passed in already
     * holds the component.
     */
    private static void openSessionOnComponent(String sessionId, String sessionDirectory, long sessionStartTimestampMillis, SessionData sessionFiles, Provider nativeComponent) {
        ((NativeBridge) nativeComponent.get()).openSession(sessionId, sessionDirectory, sessionStartTimestampMillis, sessionFiles);
    }

    @Override
    public NativeFiles getSessionFiles(String sessionIdentifier) {
        NativeBridge component = this.nativeComponentRef.get();
        if (component != null) {
            return component.getSessionFiles(sessionIdentifier);
        }
        // Returned only while no component has been stored.
        return noOpFiles;
    }

    @Override
    public boolean hasNativeComponent() {
        NativeBridge component = this.nativeComponentRef.get();
        if (component != null) {
            return component.hasNativeComponent();
        }
        // No component yet counts as having none.
        return false;
    }

    @Override
    public boolean hasCrashDataForSession(String sessionId) {
        NativeBridge component = this.nativeComponentRef.get();
        if (component != null) {
            return component.hasCrashDataForSession(sessionId);
        }
        // Without a component, every session is reported as having no crash data.
        return false;
    }

    @Override
    public void openSession(String sessionId, String sessionDirectory, long sessionStartTimestampMillis, SessionData sessionFiles) {
        AppLogger.getInstance().info("Deferring native open session: " + sessionId);
        // Deferring instead of checking nativeComponentRef keeps an early open from being dropped.
        // The arguments are captured in the lambda until the callback runs.
        this.deferredNativeComponent.whenAvailable(provider -> openSessionOnComponent(sessionId, sessionDirectory, sessionStartTimestampMillis, sessionFiles, provider));
    }

    // Used while the native component is not yet available: provides no files.
    private static final class NoOpNativeFiles implements NativeFiles {
        @Override
        public File getMinidumpFile() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public File getSessionFile() {
            return null;
        }

        @Override
        public CrashReport.ApplicationExitInfo getApplicationExitInfo() {
            return null;
        }

        @Override
        public File getAppFile() {
            return null;
        }

        @Override
        public File getDeviceFile() {
            return null;
        }

        @Override
        public File getOsFile() {
            return null;
        }
    }
}
