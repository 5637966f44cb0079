package crashreport.nativebridge;

/**
 * The native-crash component: its session files and whether it holds crash data.
 */
public interface NativeBridge {
    NativeFiles getSessionFiles(String sessionId);

    boolean hasNativeComponent();

    boolean hasCrashDataForSession(String sessionId);

    void openSession(String sessionId, String sessionDirectory, long sessionStartTimestampMillis, SessionData sessionFiles);
}
