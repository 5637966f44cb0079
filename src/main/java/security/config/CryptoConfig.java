/*
 * Holds an optional JCA Provider and an optional SecureRandom for crypto code. Both can be null. A
 * null provider is handed back as is, while a missing random is replaced on each read.
 */
package security.config;

import java.security.Provider;
import java.security.SecureRandom;

public class CryptoConfig {
    private Provider provider;
    private SecureRandom random;

    public CryptoConfig() {
        this(null, null);
    }

    public CryptoConfig(Provider provider, SecureRandom random) {
        this.provider = provider;
        this.random = random;
    }

    public Provider getProvider() {
        return this.provider;
    }

    /**
     * When no random is set, each call makes a new SecureRandom without storing it, so repeated
     * calls return different instances.
     */
    public SecureRandom getRandom() {
        SecureRandom rnd = this.random;
        return rnd != null ? rnd : new SecureRandom();
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setRandom(SecureRandom random) {
        this.random = random;
    }
}
