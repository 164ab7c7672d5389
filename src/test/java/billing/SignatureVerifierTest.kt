/*
 * Robolectric tests that SignatureVerifier refuses a purchase lacking a key, data or signature,
 * and a signature that is not valid Base64.
 */
package billing

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator

@RunWith(RobolectricTestRunner::class)
class SignatureVerifierTest {

    @Test
    fun aPurchaseWithoutKeyDataOrSignatureIsRefused() {
        assertFalse(SignatureVerifier.verifySignature("", "{}", "c2ln"))
        assertFalse(SignatureVerifier.verifySignature("a2V5", "", "c2ln"))
        assertFalse(SignatureVerifier.verifySignature("a2V5", "{}", null))
    }

    @Test
    fun aSignatureThatIsNotBase64IsRefused() {
        val key = KeyPairGenerator.getInstance("RSA").generateKeyPair().public
        // A freshly generated RSA public key makes the Base64 decoding the only thing that can
        // fail.
        assertFalse(SignatureVerifier.verify(key, "{}", "not base64 !"))
    }
}
