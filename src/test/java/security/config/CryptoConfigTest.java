/*
 * Checks that MultiProviderCryptoConfig falls back to the default provider for null signature and
 * cipher providers and keeps an explicit MAC provider. With the no-argument constructor,
 * getCipherProvider returns null. getRandom hands out a distinct SecureRandom on each call until
 * setRandom fixes one.
 */
package security.config;

import static org.junit.Assert.*;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import org.junit.Test;

public class CryptoConfigTest {
    @Test
    public void providersFallBackToTheDefault() {
        Provider def = Security.getProviders()[0];
        Provider mac = Security.getProviders()[1];
        MultiProviderCryptoConfig config = new MultiProviderCryptoConfig(def, null, null, mac, null);
        assertSame(def, config.getSignatureProvider());
        assertSame(def, config.getCipherProvider());
        assertSame(mac, config.getMacProvider());
        assertNull(new MultiProviderCryptoConfig().getCipherProvider());

        assertNotSame(config.getRandom(), config.getRandom());
        SecureRandom random = new SecureRandom();
        config.setRandom(random);
        assertSame(random, config.getRandom());
    }
}
