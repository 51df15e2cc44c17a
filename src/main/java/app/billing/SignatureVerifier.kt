/*
 * Checks a purchase by decoding the key, verifying the signature over the UTF-8 bytes of the JSON,
 * and turning every failure into false. A mismatch logs a warning and an exception logs an error.
 */
package app.billing

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * The Play purchase check: the purchase JSON must carry a SHA1withRSA signature made with the
 * app's licence key, given as a Base64 X.509 public key.
 */
internal object SignatureVerifier {

    private const val TAG = "SignatureVerifier"

    /**
     * False for a signature that does not match, and for a key or signature that cannot be read.
     */
    fun verify(base64PublicKey: String, signedData: String, signature: String, logger: Logger): Boolean =
        try {
            // Key text that is not valid Base64, or not an X.509 RSA key, throws here and reaches
            // the catch, so the result is false.
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(publicKey)
                update(signedData.toByteArray())
                verify(Base64.decode(signature, Base64.DEFAULT))
            }.also { if (!it) logger.logWarning(TAG, "Signature verification failed") }
        } catch (e: Exception) {
            logger.logError(TAG, "Signature could not be checked", e)
            false
        }
}
