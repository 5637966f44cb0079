package crashreport.nativebridge;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;

/**
 * Metadata attached to crash reports; keeps the latest Remote Config rollouts.
 */
public class UserMetadata {
    private volatile RolloutsState rolloutsState;

    public void updateRolloutsState(RolloutsState rolloutsState) {
        this.rolloutsState = rolloutsState;
    }

    public RolloutsState getRolloutsState() {
        return rolloutsState;
    }
}
