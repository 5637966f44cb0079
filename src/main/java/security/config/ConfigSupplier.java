/*
 * Supplies a CryptoConfig or one of its subclasses, chosen by the type parameter.
 */
package security.config;

public interface ConfigSupplier<T extends CryptoConfig> {
    T get();
}
