/*
 * Encrypts JWE content for an RSA recipient. Each encrypt call takes the content key either from
 * the AES key given at construction or from a fresh one sized by the header's encryption method,
 * then wraps it under one of three RSA algorithms named in the header. The public key and optional
 * content key are set once in the constructor and only read afterwards.
 */
package app.jose;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.SecretKey;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWECryptoParts;
import com.nimbusds.jose.JWEEncrypter;
import com.nimbusds.jose.JWEHeader;

import com.nimbusds.jose.crypto.impl.ContentCryptoProvider;
import com.nimbusds.jose.crypto.impl.RSA1_5;
import com.nimbusds.jose.crypto.impl.RSA_OAEP;
import com.nimbusds.jose.crypto.impl.RSA_OAEP_SHA2;
import com.nimbusds.jose.crypto.impl.RSACryptoProvider;
import com.nimbusds.jose.util.Base64URL;

/**
 * Wraps the content key with the RSA public key and passes both the key and its wrapped form to
 * ContentCryptoProvider.encrypt.
 */
public class RSADecrypter extends RSACryptoProvider implements JWEEncrypter {

    private final RSAPublicKey publicKey;

    /**
     * When set, every message encrypted by this instance shares this one key; the constructor
     * accepts only an AES key or null.
     */
    private final SecretKey contentKey;

    public RSADecrypter(final RSAPublicKey publicKey) {

        this(publicKey, null);
    }

    public RSADecrypter(final RSAPublicKey publicKey, final SecretKey contentKey) {

        if (publicKey == null)
            throw new IllegalArgumentException("The public RSA key must not be null");

        this.publicKey = publicKey;

        if (contentKey != null) {
            // The null check keeps equals from being called on a missing algorithm name; the match
            // is case-sensitive, so "aes" is rejected.
            if (contentKey.getAlgorithm() == null || ! contentKey.getAlgorithm().equals("AES")) {
                throw new IllegalArgumentException("The algorithm of the content encryption key (CEK) must be AES");
            }
            this.contentKey = contentKey;
        } else {
            this.contentKey = null;
        }
    }

    @Override
    public JWECryptoParts encrypt(final JWEHeader header, byte[] clearText) throws JOSEException {

        JWEAlgorithm alg = header.getAlgorithm();
        com.nimbusds.jose.EncryptionMethod enc = header.getEncryptionMethod();

        SecretKey cek;

        // A fixed key is used as given, with no check against the size the header's encryption
        // method expects.
        if (contentKey != null) {
            cek = contentKey;
        } else {
            // Without a fixed key, each call gets its own content key from the header and the secure random.
            cek = ContentCryptoProvider.generateCEK(enc, getJCAContext().getSecureRandom());
        }

        Base64URL encryptedKey;

        // Only RSA1_5, RSA_OAEP and RSA_OAEP_256 are handled; any other algorithm throws after the
        // content key is chosen but before any content is encrypted.
        if (alg.equals(JWEAlgorithm.RSA1_5)) {
            byte[] keyBytes = RSA1_5.encryptCEK(publicKey, cek, getJCAContext().getKeyEncryptionProvider());
            encryptedKey = Base64URL.encode(keyBytes);

        } else if (alg.equals(JWEAlgorithm.RSA_OAEP)) {
            byte[] keyBytes = RSA_OAEP.encryptCEK(publicKey, cek, getJCAContext().getKeyEncryptionProvider());
            encryptedKey = Base64URL.encode(keyBytes);

        } else if (alg.equals(JWEAlgorithm.RSA_OAEP_256)) {
            // The 256 selects SHA-256 for OAEP, which is what RSA-OAEP-256 names; plain RSA-OAEP
            // above uses SHA-1.
            byte[] keyBytes = RSA_OAEP_SHA2.encryptCEK(publicKey, cek, 256, getJCAContext().getKeyEncryptionProvider());
            encryptedKey = Base64URL.encode(keyBytes);

        } else {
            throw new JOSEException(com.nimbusds.jose.crypto.impl.AlgorithmSupportMessage.unsupportedJWEAlgorithm(alg, SUPPORTED_ALGORITHMS));
        }

        // The unwrapped key encrypts the clear text, while the wrapped key becomes the
        // encrypted-key part of the result; DirectDecrypter passes null in this slot.
        return ContentCryptoProvider.encrypt(header, clearText, cek, encryptedKey, getJCAContext());
    }
}
