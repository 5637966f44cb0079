package app.jose;

import java.security.InvalidKeyException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.util.Set;

import mc.p_2;
import mc.s_2;

import qc.m_2;
import qc.q_2;
import qc.r_2;

/**
 * Verifies ECDSA signatures against one EC public key. The key's curve parameters are checked
 * once, at construction.
 */
public class ECDSAVerifier extends r_2 implements s_2 {

    private final m_2 claimsVerifier = new m_2();

    private final ECPublicKey publicKey;

    public ECDSAVerifier(final ECPublicKey publicKey) throws mc.f_2 {

        this(publicKey, null);
    }

    public ECDSAVerifier(final ECPublicKey publicKey, final Set<String> defCritHeaders) throws mc.f_2 {

        super(q_2.b(publicKey));
        this.publicKey = publicKey;

        // Construction fails unless the key's parameters match the first entry derived from h().
        if (! rc.b_2.b(publicKey, tc.a_2.b(h()).iterator().next().f())) {
            throw new mc.f_2("Curve / public key parameters mismatch");
        }

        // The one-argument constructor passes a null set here.
        claimsVerifier.e(defCritHeaders);
    }

    @Override
    public boolean f(final mc.q_2 jwsObject, final byte[] signingBytes, final xc.c_2 jwsSignature) throws mc.f_2 {

        // Check the algorithm
        p_2 alg = jwsObject.h();

        // An unsupported algorithm throws rather than returning false, so callers can tell a setup
        // error apart from a bad signature.
        if (! g().contains(alg)) {
            throw new mc.f_2(qc.e_2.d(alg, g()));
        }

        // The header check runs before any crypto work. A failed check is reported as false, the
        // same as a bad signature.
        if (! claimsVerifier.d(jwsObject)) {
            return false;
        }

        // Convert the signature for the JCA verifier; a malformed one fails verification
        final byte[] rawSignature = jwsSignature.a();
        final byte[] derSignature;

        try {
            derSignature = q_2.d(rawSignature);
        } catch (mc.f_2 e) {
            return false;
        }

        // Derive Java ECDSA signer
        Signature verifier = q_2.a(alg, c().a());

        try {
            verifier.initVerify(publicKey);
            verifier.update(signingBytes);
            return verifier.verify(derSignature);
        } catch (InvalidKeyException e) {
            throw new mc.f_2("Invalid EC public key: " + e.getMessage(), e);
        } catch (SignatureException e) {
            return false;
        }
    }
}
