/*
 * Stand-in for the vendor crypto library, which can't be had: a small working replacement of the
 * calls the library makes, with SM2, SM3 and SM4 done by Bouncy Castle. Each call gives 0 on
 * success and -1 otherwise.
 */
package com.ralvalor.crypto;

import com.ralvalor.xdjacrypto.SM2PublicKey;
import com.ralvalor.xdjacrypto.XCT_CERT_INFO;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

public class XDJACrypto {

    private static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    private static final XDJACrypto INSTANCE = new XDJACrypto();

    public static XDJACrypto getInstance() {
        return INSTANCE;
    }

    /**
     * SM4 without padding: mode 1 encrypts and 0 decrypts in ECB (iv unused), 17 encrypts and 16
     * decrypts in CBC with iv. A key that is not 16 bytes is cut or filled with zeros to 16.
     */
    public int SM4New(byte[] key, int mode, byte[] in, int len, byte[] out, byte[] iv) {
        boolean cbc = mode == 16 || mode == 17;
        if (mode < 0 || mode > 1 && !cbc || key == null || in == null || out == null || len % 16 != 0
                || len > in.length || len > out.length || cbc && (iv == null || iv.length != 16)) {
            return -1;
        }
        BlockCipher cipher = cbc ? CBCBlockCipher.newInstance(new SM4Engine()) : new SM4Engine();
        KeyParameter keyParameter = new KeyParameter(Arrays.copyOf(key, 16));
        cipher.init(mode % 2 == 1, cbc ? new ParametersWithIV(keyParameter, iv) : keyParameter);
        for (int i = 0; i < len; i += 16) {
            cipher.processBlock(in, i, out, i);
        }
        return 0;
    }

    public int SM4(byte[] key, int mode, byte[] in, int len, byte[] out, byte[] iv) {
        return SM4New(key, mode, in, len, out, iv);
    }

    /**
     * SM2 encryption (C1 || C2 || C3) to the public key; outLen[0] gets the ciphertext's length.
     */
    public int SM2PublicEncrypt(SM2PublicKey pubKey, byte[] data, int len, byte[] out, int[] outLen) {
        try {
            ECPublicKeyParameters key = new ECPublicKeyParameters(SM2.getCurve().createPoint(
                    new BigInteger(1, pubKey.x), new BigInteger(1, pubKey.y)), SM2);
            SM2Engine engine = new SM2Engine();
            engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
            byte[] cipher = engine.processBlock(data, 0, len);
            System.arraycopy(cipher, 0, out, 0, cipher.length);
            outLen[0] = cipher.length;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 0 when cert carries an SM3withSM2 signature that the key of the CA certificate ca verifies.
     */
    public int CaVerifyUerCert(byte[] ca, int caLen, byte[] cert, int certLen) {
        try {
            Certificate caCert = Certificate.getInstance(Arrays.copyOf(ca, caLen));
            Certificate userCert = Certificate.getInstance(Arrays.copyOf(cert, certLen));
            if (!GMObjectIdentifiers.sm2sign_with_sm3.equals(userCert.getSignatureAlgorithm().getAlgorithm())) {
                return -1;
            }
            SM2Signer signer = new SM2Signer();
            signer.init(false, new ECPublicKeyParameters(SM2.getCurve().decodePoint(
                    caCert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()), SM2));
            byte[] tbs = userCert.getTBSCertificate().getEncoded("DER");
            signer.update(tbs, 0, tbs.length);
            return signer.verifySignature(userCert.getSignature().getBytes()) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Takes the public key (04 || x || y) out of the certificate.
     */
    public int GetCertInfo(byte[] cert, int len, XCT_CERT_INFO info) {
        try {
            byte[] pubkey = Certificate.getInstance(Arrays.copyOf(cert, len))
                    .getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
            System.arraycopy(pubkey, 0, info.pubkey, 0, pubkey.length);
            info.pubkey_len = pubkey.length;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
