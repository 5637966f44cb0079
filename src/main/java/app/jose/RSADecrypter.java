package app.jose;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.SecretKey;

import mc.i_2;
import mc.j_2;
import mc.l_2;
import mc.m_2;

import qc.a0_2;
import qc.b0_2;
import qc.w_2;
import qc.x_2;

/**
 * Wraps the content key with the RSA public key and passes both the key and its wrapped form to
 * qc.l_2.c.
 */
public class RSADecrypter extends x_2 implements l_2 {

    private final RSAPublicKey publicKey;

    private final SecretKey contentKey;

    public RSADecrypter(final RSAPublicKey publicKey) {

        this(publicKey, null);
    }

    public RSADecrypter(final RSAPublicKey publicKey, final SecretKey contentKey) {

        // A null public key is rejected at once, not on first use.
        if (publicKey == null)
            throw new IllegalArgumentException("The public RSA key must not be null");

        this.publicKey = publicKey;

        // A supplied content key must report the algorithm "AES". Null means a new key is obtained
        // from the header on each call.
        if (contentKey != null) {
            if (contentKey.getAlgorithm() == null || ! contentKey.getAlgorithm().equals("AES")) {
                throw new IllegalArgumentException("The algorithm of the content encryption key (CEK) must be AES");
            }
            this.contentKey = contentKey;
        } else {
            this.contentKey = null;
        }
    }

    @Override
    public j_2 b(final m_2 jwpObject, byte[] sharedLogic) throws mc.f_2 {

        i_2 alg = jwpObject.h();
        mc.d_2 header = jwpObject.j();

        SecretKey cek;

        if (contentKey != null) {
            cek = contentKey;
        } else {
            // Without a fixed key, each call gets its own content key from the header and g().b().
            cek = qc.l_2.d(header, g().b());
        }

        xc.c_2 encryptedKey;

        // Three RSA algorithm constants are handled, and each wraps the same key with a different
        // helper. Any other algorithm throws.
        if (alg.equals(i_2.d)) {
            byte[] keyBytes = w_2.a(publicKey, cek, g().f());
            encryptedKey = xc.c_2.e(keyBytes);

        } else if (alg.equals(i_2.e)) {
            byte[] keyBytes = a0_2.a(publicKey, cek, g().f());
            encryptedKey = xc.c_2.e(keyBytes);

        } else if (alg.equals(i_2.f)) {
            byte[] keyBytes = b0_2.a(publicKey, cek, g().f());
            encryptedKey = xc.c_2.e(keyBytes);

        } else {
            throw new mc.f_2(qc.e_2.c(alg, x_2.d));
        }

        // The content key and its wrapped form must stay paired.
        return qc.l_2.c(jwpObject, sharedLogic, cek, encryptedKey, g());
    }
}
