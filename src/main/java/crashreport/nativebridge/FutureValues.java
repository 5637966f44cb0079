/*
 * Subscribes to Remote Config rollouts and forwards each state it receives to the UserMetadata
 * given at construction, keeping no copy of its own.
 */
package crashreport.nativebridge;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

/**
 * Copies each rollouts state Remote Config publishes into the user metadata.
 */
public class FutureValues implements RolloutsStateSubscriber {
    private final UserMetadata userMetadata;

    public FutureValues(UserMetadata userMetadata) {
        this.userMetadata = userMetadata;
    }

    @Override
    public void onRolloutsStateChanged(RolloutsState rolloutsState) {
        userMetadata.updateRolloutsState(rolloutsState);
    }
}
