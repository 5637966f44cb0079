package app.jose;

import java.security.InvalidKeyException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.util.Set;

import mc.q_2;
import mc.s_2;

import qc.m_2;
import qc.y_2;
import qc.z_2;

/**
 * Verifies RSA signatures against one public key. A null key is rejected at construction.
 */
public class RSASSAVerifier extends z_2 implements s_2 {

    private final m_2 claimsVerifier = new m_2();

    private final RSAPublicKey publicKey;

    public RSASSAVerifier(final RSAPublicKey publicKey) {

        this(publicKey, null);
    }

    public RSASSAVerifier(final RSAPublicKey publicKey, final Set<String> defCritHeaders) {

        if (publicKey == null)
            throw new IllegalArgumentException("The public RSA key must not be null");

        this.publicKey = publicKey;

        claimsVerifier.e(defCritHeaders);
    }

    @Override
    public boolean f(final q_2 jwsObject, final byte[] signingBytes, final xc.c_2 signature) throws mc.f_2 {

        // When the header check fails, false is returned without initialising a Signature.
        if (! claimsVerifier.d(jwsObject)) {
            return false;
        }

        // Derive Signature instance for algorithm
        Signature verifier = y_2.a(jwsObject.h(), c().a());

        // A key the provider refuses throws. A malformed signature in the second block only
        // returns false.
        try {
            verifier.initVerify(publicKey);
        } catch (InvalidKeyException e) {
            throw new mc.f_2("Invalid public RSA key: " + e.getMessage(), e);
        }

        try {
            verifier.update(signingBytes);
            return verifier.verify(signature.a());
        } catch (SignatureException e) {
            return false;
        }
    }
}
