package app.jose;

import javax.crypto.SecretKey;

import mc.i_2;
import mc.j_2;
import mc.l_2;
import mc.m_2;
import mc.u_2;

import qc.o_2;

/**
 * Uses the symmetric key from construction as the content key itself, so no encrypted key is
 * passed on to the decryption step.
 */
public class DirectDecrypter extends o_2 implements l_2 {

    public DirectDecrypter(SecretKey symmetricKey)
        throws u_2 {

        super(symmetricKey);
    }

    @Override
    public j_2 b(final m_2 jwpObject, byte[] sharedLogic) throws mc.f_2 {

        i_2 alg = jwpObject.h();

        // Only the i_2.j algorithm is accepted. Any other throws before the key is compared with
        // the header.
        if (! alg.equals(i_2.j)) {
            throw new mc.f_2(qc.e_2.c(alg, o_2.e));
        }

        mc.d_2 header = jwpObject.j();

        // The header's c() value must equal the value derived from this key's encoded bytes.
        // Otherwise u_2 is thrown and nothing is decrypted.
        if (header.c() != xc.e_2.f(i().getEncoded())) {
            throw new u_2(header.c(), header);
        }

        return qc.l_2.c(jwpObject, sharedLogic, i(), null, g());
    }
}
