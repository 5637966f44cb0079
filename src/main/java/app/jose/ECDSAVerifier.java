/*
 * Verifies ECDSA signatures on JWS objects against one EC public key. The constructor resolves the
 * algorithm from the key, rejects a key whose point does not fit the curve of that algorithm, and
 * records which critical header parameters the caller will handle itself. verify then checks the
 * header's algorithm and critical parameters, converts the JWS signature for JCA, and runs a
 * Signature over the signing bytes.
 */
package app.jose;

import java.security.InvalidKeyException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.util.Set;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSVerifier;

import com.nimbusds.jose.crypto.impl.CriticalHeaderParamsDeferral;
import com.nimbusds.jose.crypto.impl.ECDSA;
import com.nimbusds.jose.crypto.impl.ECDSAProvider;

public class ECDSAVerifier extends ECDSAProvider implements JWSVerifier {

    /**
     * Holds the critical header names the caller has said it will process; verify consults it
     * before any signature work.
     */
    private final CriticalHeaderParamsDeferral critPolicy = new CriticalHeaderParamsDeferral();

    private final ECPublicKey publicKey;

    public ECDSAVerifier(final ECPublicKey publicKey) throws JOSEException {

        this(publicKey, null);
    }

    public ECDSAVerifier(final ECPublicKey publicKey, final Set<String> defCritHeaders) throws JOSEException {

        // The algorithm comes from the key itself, which fixes supportedECDSAAlgorithm() for the
        // curve check that follows.
        super(ECDSA.resolveAlgorithm(publicKey));
        this.publicKey = publicKey;

        // Construction fails unless the key's parameters match the first curve of supportedECDSAAlgorithm().
        if (! com.nimbusds.jose.crypto.utils.ECChecks.isPointOnCurve(publicKey, com.nimbusds.jose.jwk.Curve.forJWSAlgorithm(supportedECDSAAlgorithm()).iterator().next().toECParameterSpec())) {
            throw new JOSEException("Curve / public key parameters mismatch");
        }

        critPolicy.setDeferredCriticalHeaderParams(defCritHeaders);
    }

    @Override
    public boolean verify(final com.nimbusds.jose.JWSHeader header, final byte[] signingBytes, final com.nimbusds.jose.util.Base64URL jwsSignature) throws JOSEException {

        // Check the algorithm
        JWSAlgorithm alg = header.getAlgorithm();

        // An unsupported algorithm throws instead of returning false, so only signature problems
        // end in a false result.
        if (! supportedJWSAlgorithms().contains(alg)) {
            throw new JOSEException(com.nimbusds.jose.crypto.impl.AlgorithmSupportMessage.unsupportedJWSAlgorithm(alg, supportedJWSAlgorithms()));
        }

        // A header carrying critical parameters that were not deferred fails verification without
        // the signature being examined.
        if (! critPolicy.headerPasses(header)) {
            return false;
        }

        // Convert the signature for the JCA verifier; a malformed one fails verification
        final byte[] rawSignature = jwsSignature.decode();
        final byte[] derSignature;

        try {
            // JWS stores R and S as fixed-length values joined end to end, which JCA cannot read;
            // DER wraps them as an ASN.1 sequence.
            derSignature = ECDSA.transcodeSignatureToDER(rawSignature);
        } catch (JOSEException e) {
            return false;
        }

        // Derive Java ECDSA signer
        Signature verifier = ECDSA.getSignerAndVerifier(alg, getJCAContext().getProvider());

        try {
            verifier.initVerify(publicKey);
            verifier.update(signingBytes);
            return verifier.verify(derSignature);
        } catch (InvalidKeyException e) {
            // A key the provider rejects is a setup error and throws; a SignatureException from
            // update or verify only means the signature is not valid.
            throw new JOSEException("Invalid EC public key: " + e.getMessage(), e);
        } catch (SignatureException e) {
            return false;
        }
    }
}
