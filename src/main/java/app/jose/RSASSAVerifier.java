/*
 * Verifies RSA signatures on JWS objects with one RSA public key. The constructor rejects a null
 * key and sets the deferred critical header names; verify screens the header's critical
 * parameters, builds a JCA Signature for the header's algorithm and checks the decoded signature
 * over the signing bytes.
 */
package app.jose;

import java.security.InvalidKeyException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.util.Set;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSVerifier;

import com.nimbusds.jose.crypto.impl.CriticalHeaderParamsDeferral;
import com.nimbusds.jose.crypto.impl.RSASSA;
import com.nimbusds.jose.crypto.impl.RSASSAProvider;

public class RSASSAVerifier extends RSASSAProvider implements JWSVerifier {

    private final CriticalHeaderParamsDeferral critPolicy = new CriticalHeaderParamsDeferral();

    private final RSAPublicKey publicKey;

    public RSASSAVerifier(final RSAPublicKey publicKey) {

        this(publicKey, null);
    }

    public RSASSAVerifier(final RSAPublicKey publicKey, final Set<String> defCritHeaders) {

        if (publicKey == null)
            throw new IllegalArgumentException("The public RSA key must not be null");

        this.publicKey = publicKey;

        critPolicy.setDeferredCriticalHeaderParams(defCritHeaders);
    }

    @Override
    public boolean verify(final JWSHeader header, final byte[] signingBytes, final com.nimbusds.jose.util.Base64URL signature) throws JOSEException {

        if (! critPolicy.headerPasses(header)) {
            return false;
        }

        // Derive Signature instance for algorithm
        Signature verifier = RSASSA.getSignerAndVerifier(header.getAlgorithm(), getJCAContext().getProvider());

        try {
            // A key the provider rejects throws as a setup error, while a signature the engine
            // cannot process yields false below.
            verifier.initVerify(publicKey);
        } catch (InvalidKeyException e) {
            throw new JOSEException("Invalid public RSA key: " + e.getMessage(), e);
        }

        try {
            verifier.update(signingBytes);
            // RSA signatures go to JCA exactly as decoded from Base64URL, with no transcoding step
            // as ECDSA needs.
            return verifier.verify(signature.decode());
        } catch (SignatureException e) {
            return false;
        }
    }
}
