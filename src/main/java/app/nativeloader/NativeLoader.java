package app.nativeloader;

import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

/** Uses a NativeLoaderDelegate to control how native libraries are loaded.  */
public class NativeLoader {
    /**
     * Null until init; read and written only under the class lock.
     */
    private static NativeLoaderDelegate delegate = null;

    private NativeLoader() {}

    /**
     * Initializes NativeLoader with a delegate.
     *
     * @param delegate The delegate NativeLoader will use for loading libraries.
     * @throws IllegalStateException if NativeLoader has already been initialized.
     */
    public static void init(NativeLoaderDelegate delegate) {
        synchronized (NativeLoader.class) {
            if (NativeLoader.delegate != null) {
                // Only one delegate per process; a second init always fails.
                throw new IllegalStateException("Cannot re-initialize NativeLoader.");
            }

            NativeLoader.delegate = delegate;
        }
    }

    /**
     * Initializes with the provided delegate only if was not already initialized.
     * Otherwise a no-op.
     * @param delegate The delegate NativeLoader will use for loading libraries if
     *                 NativeLoader.init() was not called before.
     */
    public static void initIfNeeded(NativeLoaderDelegate delegate) {
        // The check and init run under one hold of the lock, so racing callers cannot make init
        // throw.
        synchronized (NativeLoader.class) {
            if (!isInitialized()) {
                init(delegate);
            }
        }
    }

    /**
     * Loads a native library through the installed delegate.
     *
     * @throws IllegalStateException if NativeLoader has not been initialized.
     * @see #isInitialized()
     */
    public static boolean loadLibrary(String library) {
        // Version 0 is passed when the caller gives none.
        return loadLibraryInternal(library, 0);
    }

    /**
     * Loads a native library through the installed delegate, passing {@code version} on to it.
     *
     * @throws IllegalStateException if NativeLoader has not been initialized.
     * @see #isInitialized()
     */
    public static boolean loadLibraryInternal(String library, int version) {
        final NativeLoaderDelegate delegate;
        synchronized (NativeLoader.class) {
            // The delegate is copied under the lock, then used outside it so loading does not hold
            // the lock.
            if ((delegate = NativeLoader.delegate) == null) {
                throw new IllegalStateException(
                    "NativeLoader has not been initialized.  To use standard native library loading, call NativeLoader.init(new SystemDelegate()).");
            }
        }

        return delegate.loadLibrary(library, version);
    }

    /**
     * Return true if NativeLoader has been initialized with a delegate.
     *
     * @return Whether NativeLoader has been initialized.
     */
    public static boolean isInitialized() {
        synchronized (NativeLoader.class) {
            return delegate != null;
        }
    }
}
