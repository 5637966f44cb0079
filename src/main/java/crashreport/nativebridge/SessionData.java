package crashreport.nativebridge;

/**
 * Data about the app and device that a native session is opened with.
 */
public final class SessionData {
}
