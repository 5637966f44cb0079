package crashreport.nativebridge;

/**
 * A crash report; only its application-exit part is named here.
 */
public final class CrashReport {
    public static final class ApplicationExitInfo {
    }
}
