/*
 * Checks a signature over a string using a Base64-encoded public key. verifySignature is the entry
 * point: it validates its inputs, calls parsePublicKey to build the key from X.509 bytes, then
 * calls verify to run the check. Bad input, an unparseable key, undecodable signature bytes or a
 * failed check all end in false with a log entry, whereas a missing algorithm is rethrown as a
 * RuntimeException. Key and signature algorithm names come from decoded constants.
 */
package billing;

import strings.StringDecoder;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    public static final String TAG = StringDecoder.decode("", "");

    public static final String KEY_ALGORITHM       = StringDecoder.decode("", "");
    public static final String SIGNATURE_ALGORITHM = StringDecoder.decode("", "");

    public static boolean verifySignature(String publicKey, String signedData, String signature) {
        // Any null or empty argument returns false before any decoding, so the key parser never
        // sees empty text.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey)
                || TextUtils.isEmpty(signature)) {
            Log.w(TAG, StringDecoder.decode("", ""));
            return false;
        }

        try {
            final PublicKey pk = parsePublicKey(publicKey);
            return verify(pk, signedData, signature);
        } catch (IOException e) {
            // This IOException comes from parsePublicKey when the key bytes are not a valid X.509
            // spec; it is logged and turned into false.
            Log.e(TAG, StringDecoder.decode("", "") + e.getMessage());
            return false;
        }
    }

    public static PublicKey parsePublicKey(String publicKey) throws IOException {
        try {
            final byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            final KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // Neither verifySignature nor anything here catches this, so a missing algorithm
            // propagates to the caller unchecked.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            final String msg = StringDecoder.decode("", "") + e;
            Log.w(TAG, msg);
            // The spec failure is rethrown as a checked IOException so that verifySignature can
            // map it to false.
            throw new IOException(msg);
        }
    }

    public static Boolean verify(PublicKey publicKey, String signedData, String signature) {
        final byte[] signatureBytes;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is mapped to
            // false here instead of escaping.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, StringDecoder.decode("", ""));
            return Boolean.FALSE;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes() uses the platform default charset, so the data must have been signed in
            // that same byte encoding.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w(TAG, StringDecoder.decode("", ""));
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, StringDecoder.decode("", ""));
        } catch (SignatureException e) {
            Log.e(TAG, StringDecoder.decode("", ""));
        }
        // Reached only after an InvalidKeyException or SignatureException, both of which are
        // logged above.
        return Boolean.FALSE;
    }
}
