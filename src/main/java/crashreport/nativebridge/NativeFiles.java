package crashreport.nativebridge;

import java.io.File;

/**
 * Files a native crash session left behind; any of them may be null.
 */
public interface NativeFiles {
    File getMinidumpFile();

    File getMetadataFile();

    File getSessionFile();

    CrashReport.ApplicationExitInfo getApplicationExitInfo();

    File getAppFile();

    File getDeviceFile();

    File getOsFile();
}
