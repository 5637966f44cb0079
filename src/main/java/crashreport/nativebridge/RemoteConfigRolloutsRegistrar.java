/*
 * Hooks a rollouts subscriber into Remote Config once that component becomes available. register
 * wraps the given user metadata in a FutureValues subscriber and defers the registration through
 * the Deferred, with the namespace "firebase". A null metadata skips registration and only logs a
 * warning.
 */
package crashreport.nativebridge;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop;

public class RemoteConfigRolloutsRegistrar {
    private final Deferred<FirebaseRemoteConfigInterop> rolloutsProvider;

    public RemoteConfigRolloutsRegistrar(Deferred<FirebaseRemoteConfigInterop> rolloutsProvider) {
        this.rolloutsProvider = rolloutsProvider;
    }

    /**
     * Runs inside the deferred callback, so provider.get() returns the available interop instance.
     */
    private static void registerSubscriber(FutureValues subscriber, Provider provider) {
        ((FirebaseRemoteConfigInterop) provider.get()).registerRolloutsStateSubscriber("firebase", subscriber);
        AppLogger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
    }

    public void register(UserMetadata userMetadata) {
        if (userMetadata != null) {
            // The subscriber is built immediately, but it is only registered when the provider
            // arrives.
            FutureValues subscriber = new FutureValues(userMetadata);
            this.rolloutsProvider.whenAvailable(provider -> registerSubscriber(subscriber, provider));
        } else {
            AppLogger.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
        }
    }
}
