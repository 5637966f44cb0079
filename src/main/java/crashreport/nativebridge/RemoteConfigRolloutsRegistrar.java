package crashreport.nativebridge;

import inject.ComponentProvider;
import inject.DeferredComponent;
import interop.AnalyticsConnector;
import metadata.UserMetadata;

public class RemoteConfigRolloutsRegistrar {
    private final DeferredComponent<AnalyticsConnector> rolloutsProvider;

    public RemoteConfigRolloutsRegistrar(DeferredComponent<AnalyticsConnector> rolloutsProvider) {
        this.rolloutsProvider = rolloutsProvider;
    }

    /**
     * Registers under the fixed origin key, then logs.
     */
    private static void registerSubscriber(FutureValues subscriber, ComponentProvider provider) {
        ((AnalyticsConnector) provider.get()).registerListener("firebase", subscriber);
        AppLogger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
    }

    /**
     * A null userMetadata only logs a warning and registers nothing.
     */
    public void register(UserMetadata userMetadata) {
        if (userMetadata != null) {
            // The subscriber is built now but registered only once the connector provider is
            // available.
            FutureValues subscriber = new FutureValues(userMetadata);
            this.rolloutsProvider.whenAvailable(provider -> registerSubscriber(subscriber, provider));
        } else {
            AppLogger.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
        }
    }
}
