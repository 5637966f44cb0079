/*
 * Extends CryptoConfig with separate providers for signatures, ciphers and MACs. Each of the three
 * getters returns its specific provider if one was set, and otherwise falls back to the default
 * provider from the parent, which may itself be null.
 */
package security.config;

import java.security.Provider;
import java.security.SecureRandom;

public final class MultiProviderCryptoConfig extends CryptoConfig {
    private Provider cipherProvider;
    private Provider macProvider;
    private Provider signatureProvider;

    public MultiProviderCryptoConfig() {
        this(null, null, null, null, null);
    }

    /**
     * The order is default, signature, cipher, then MAC. Any of them may be null to use the
     * default.
     */
    public MultiProviderCryptoConfig(Provider defaultProvider, Provider signatureProvider, Provider cipherProvider, Provider macProvider, SecureRandom random) {
        super(defaultProvider, random);
        this.signatureProvider = signatureProvider;
        this.cipherProvider = cipherProvider;
        this.macProvider = macProvider;
    }

    /**
     * For example, with a default of P and no cipher provider, this returns P. With both null, it
     * returns null.
     */
    public Provider getCipherProvider() {
        Provider p = this.cipherProvider;
        return p != null ? p : getProvider();
    }

    public Provider getSignatureProvider() {
        Provider p = this.signatureProvider;
        return p != null ? p : getProvider();
    }

    public Provider getMacProvider() {
        Provider p = this.macProvider;
        return p != null ? p : getProvider();
    }
}
