package app.nativeloader;

public class SystemLibraryLoader implements NativeLoaderDelegate {
    @Override
    public boolean loadLibrary(String name, int version) {
        // The version is ignored; failure to load throws rather than returning false.
        System.loadLibrary(name);
        return true;
    }
}
