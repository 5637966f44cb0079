/*
 * Cross-checks the app's JOSE classes against the library's: the app's DirectDecrypter and
 * RSADecrypter act as encrypters whose output the library's decrypters must open, and the app's
 * verifiers must accept the library's signatures. Each round trip serializes and reparses the
 * object, so the compact form is exercised too. Wrong headers, key lengths and a flipped byte
 * check the rejection paths.
 */
package app.jose;

import static org.junit.Assert.*;

import com.nimbusds.jose.*;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.RSASSASigner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class JoseTest {
    /**
     * One RSA pair, generated when the class loads, shared by the encryption and signing tests.
     */
    private static final KeyPair RSA = pair("RSA", null);

    /**
     * Builds an EC pair on the named curve when curve is given, otherwise a 2048-bit RSA pair;
     * checked failures become AssertionError so the method can initialise a static field.
     */
    private static KeyPair pair(String alg, String curve) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance(alg);
            if (curve != null) g.initialize(new ECGenParameterSpec(curve)); else g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Encrypts on one side, parses the serialized string into a fresh object and decrypts on the
     * other side, so a mismatch at any step shows as a wrong payload or an exception.
     */
    private static String roundTrip(JWEHeader header, JWEEncrypter encrypter, JWEDecrypter decrypter) throws Exception {
        JWEObject jwe = new JWEObject(header, new Payload("order 42"));
        jwe.encrypt(encrypter);
        JWEObject parsed = JWEObject.parse(jwe.serialize());
        parsed.decrypt(decrypter);
        return parsed.getPayload().toString();
    }

    @Test
    public void directDecrypterEncryptsWhatTheLibraryDecrypts() throws Exception {
        // A 16-byte key fits A128GCM's 128-bit content key; with A256GCM it must be refused with
        // KeyLengthException, and under a key-wrap algorithm with JOSEException.
        SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
        JWEHeader header = new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A128GCM);
        assertEquals("order 42", roundTrip(header, new DirectDecrypter(key), new com.nimbusds.jose.crypto.DirectDecrypter(key)));

        assertThrows(KeyLengthException.class, () -> new DirectDecrypter(key).encrypt(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A256GCM), new byte[1]));
        assertThrows(JOSEException.class, () -> new DirectDecrypter(key).encrypt(new JWEHeader(JWEAlgorithm.A128KW, EncryptionMethod.A128GCM), new byte[1]));
    }

    @Test
    public void rsaDecrypterEncryptsForEachRsaAlgorithm() throws Exception {
        RSADecrypter encrypter = new RSADecrypter((RSAPublicKey) RSA.getPublic());
        // Each of the three RSA key-management algorithms with the same content encryption method.
        for (JWEAlgorithm alg : new JWEAlgorithm[] {JWEAlgorithm.RSA1_5, JWEAlgorithm.RSA_OAEP, JWEAlgorithm.RSA_OAEP_256}) {
            assertEquals("order 42", roundTrip(new JWEHeader(alg, EncryptionMethod.A128CBC_HS256), encrypter,
                    new com.nimbusds.jose.crypto.RSADecrypter(RSA.getPrivate())));
        }
        assertThrows(JOSEException.class, () -> encrypter.encrypt(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A128GCM), new byte[1]));
        // The two-argument constructor refuses a key labelled DES with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new RSADecrypter((RSAPublicKey) RSA.getPublic(), new SecretKeySpec(new byte[16], "DES")));
    }

    /**
     * Signs with the library signer and checks that the app verifier accepts the result. Then it
     * flips the lowest bit of the last signing-input byte and checks that the same signature is
     * rejected.
     */
    private static void assertVerifies(JWSSigner signer, JWSAlgorithm alg, JWSVerifier verifier) throws Exception {
        JWSObject jws = new JWSObject(new JWSHeader(alg), new Payload("pay 10"));
        jws.sign(signer);
        assertTrue(jws.verify(verifier));
        byte[] input = jws.getSigningInput();
        input[input.length - 1] ^= 1;
        assertFalse(verifier.verify(jws.getHeader(), input, jws.getSignature()));
    }

    @Test
    public void verifiersAcceptLibrarySignaturesAndRejectAChangedByte() throws Exception {
        assertVerifies(new RSASSASigner(RSA.getPrivate()), JWSAlgorithm.RS256, new RSASSAVerifier((RSAPublicKey) RSA.getPublic()));

        KeyPair ec = pair("EC", "secp256r1");
        ECDSAVerifier ecVerifier = new ECDSAVerifier((ECPublicKey) ec.getPublic());
        assertVerifies(new ECDSASigner(ec.getPrivate(), com.nimbusds.jose.jwk.Curve.P_256), JWSAlgorithm.ES256, ecVerifier);
        // An ES384 header given to the P-256 verifier raises JOSEException instead of returning
        // false.
        assertThrows(JOSEException.class, () -> ecVerifier.verify(new JWSHeader(JWSAlgorithm.ES384), new byte[1], com.nimbusds.jose.util.Base64URL.encode("x")));

        // Thirty-two bytes meets the 256-bit minimum that the library's MACSigner requires for
        // HS256.
        byte[] secret = new byte[32];
        secret[0] = 7;
        assertVerifies(new MACSigner(secret), JWSAlgorithm.HS256, new MACVerifier(secret));
    }
}
