/*
 * Loads native libraries through System.loadLibrary and ignores the version argument.
 */
package app.nativeloader;

import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

public class SystemLibraryLoader implements NativeLoaderDelegate {
    @Override
    public boolean loadLibrary(String name, int version) {
        // A failed load throws UnsatisfiedLinkError from System.loadLibrary, so this method never
        // returns false.
        System.loadLibrary(name);
        return true;
    }

    @Override
    public String getLibraryPath(String libName) {
        // System.loadLibrary does not tell where it found the library.
        return null;
    }

    @Override
    public int getSoSourcesVersion() {
        return 0;
    }
}
