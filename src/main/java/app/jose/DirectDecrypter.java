package app.jose;

import javax.crypto.SecretKey;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWECryptoParts;
import com.nimbusds.jose.JWEEncrypter;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.KeyLengthException;

import com.nimbusds.jose.crypto.impl.DirectCryptoProvider;

/**
 * Uses the symmetric key from construction as the content key itself, so no encrypted key is
 * passed on to the decryption step.
 */
public class DirectDecrypter extends DirectCryptoProvider implements JWEEncrypter {

    public DirectDecrypter(SecretKey symmetricKey)
        throws KeyLengthException {

        super(symmetricKey);
    }

    @Override
    public JWECryptoParts encrypt(final JWEHeader header, byte[] clearText) throws JOSEException {

        JWEAlgorithm alg = header.getAlgorithm();

        // Only the JWEAlgorithm.DIR algorithm is accepted. Any other throws before the key is compared with
        // the header.
        if (! alg.equals(JWEAlgorithm.DIR)) {
            throw new JOSEException(com.nimbusds.jose.crypto.impl.AlgorithmSupportMessage.unsupportedJWEAlgorithm(alg, SUPPORTED_ALGORITHMS));
        }

        com.nimbusds.jose.EncryptionMethod enc = header.getEncryptionMethod();

        // The header's cekBitLength() must equal the value derived from this key's encoded bytes.
        // Otherwise KeyLengthException is thrown and nothing is decrypted.
        if (enc.cekBitLength() != com.nimbusds.jose.util.ByteUtils.safeBitLength(getKey().getEncoded())) {
            throw new KeyLengthException(enc.cekBitLength(), enc);
        }

        return com.nimbusds.jose.crypto.impl.ContentCryptoProvider.encrypt(header, clearText, getKey(), null, getJCAContext());
    }
}
