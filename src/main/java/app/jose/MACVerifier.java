package app.jose;

import java.util.Set;

import javax.crypto.SecretKey;

import mc.q_2;
import mc.s_2;
import mc.u_2;

import qc.m_2;
import qc.v_2;

/**
 * Verifies HMAC signatures with a shared secret. The SecretKey constructor uses only the key's
 * encoded bytes.
 */
public class MACVerifier extends v_2 implements s_2 {

    private final m_2 claimsVerifier = new m_2();

    public MACVerifier(final SecretKey key) throws u_2 {

        this(key.getEncoded());
    }

    public MACVerifier(final byte[] sharedSecret) throws u_2 {

        this(sharedSecret, null);
    }

    public MACVerifier(final byte[] sharedSecret, final Set<String> defCritHeaders) throws u_2 {

        // Both shorter constructors end here. Their critical-header set is null.
        super(sharedSecret, v_2.d);

        claimsVerifier.e(defCritHeaders);
    }

    @Override
    public boolean f(final q_2 jwsObject, final byte[] signingBytes, final xc.c_2 signature) throws mc.f_2 {

        // When the header check fails, false is returned without computing the MAC.
        if (! claimsVerifier.d(jwsObject)) {
            return false;
        }

        // Compute the MAC of the signing input
        byte[] computedSignature = qc.s_2.a(
            v_2.h(jwsObject.h()),
            i(),
            signingBytes,
            c().a());

        // Compare the computed MAC with the decoded signature
        return rc.a_2.a(computedSignature, signature.a());
    }
}
