/*
 * Checks HMAC signatures on JWS objects with a shared secret. The constructors reduce a SecretKey
 * to its encoded bytes and set the deferred critical header names; verify screens the header's
 * critical parameters, recomputes the MAC for the header's algorithm over the signing bytes and
 * compares it with the decoded signature.
 */
package app.jose;

import java.util.Set;

import javax.crypto.SecretKey;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.KeyLengthException;

import com.nimbusds.jose.crypto.impl.CriticalHeaderParamsDeferral;
import com.nimbusds.jose.crypto.impl.MACProvider;

public class MACVerifier extends MACProvider implements JWSVerifier {

    private final CriticalHeaderParamsDeferral critPolicy = new CriticalHeaderParamsDeferral();

    public MACVerifier(final SecretKey key) throws KeyLengthException {

        this(key.getEncoded());
    }

    public MACVerifier(final byte[] sharedSecret) throws KeyLengthException {

        this(sharedSecret, null);
    }

    public MACVerifier(final byte[] sharedSecret, final Set<String> defCritHeaders) throws KeyLengthException {

        // The declared KeyLengthException comes from this call, which also fixes the HMAC
        // algorithms this verifier may run.
        super(sharedSecret, SUPPORTED_ALGORITHMS);

        critPolicy.setDeferredCriticalHeaderParams(defCritHeaders);
    }

    @Override
    public boolean verify(final JWSHeader header, final byte[] signingBytes, final com.nimbusds.jose.util.Base64URL signature) throws JOSEException {

        // Critical parameters are checked before any MAC is computed; a failing header returns
        // false rather than throwing.
        if (! critPolicy.headerPasses(header)) {
            return false;
        }

        // Compute the MAC of the signing input
        byte[] computedSignature = com.nimbusds.jose.crypto.impl.HMAC.compute(
            getJCAAlgorithmName(header.getAlgorithm()),
            getSecret(),
            signingBytes,
            getJCAContext().getProvider());

        // Compare the computed MAC with the decoded signature
        return com.nimbusds.jose.crypto.utils.ConstantTimeUtils.areEqual(computedSignature, signature.decode());
    }
}
