package app.crypto

import app.core2.JobIdFactory
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import java.security.SecureRandom

class Cryptor(
    private val base64: JobIdFactory,
    private val masterKey: KeyMaterial
) {
    private val charset: Charset = Charset.forName("UTF-8")

    /**
     * Decrypts the provided encrypted API key with the embedded master key. Returns the
     * plain text API key.
     */
    fun decryptApiKey(encryptedApiKey: String): String {
        val obfuscatedMasterKey = "j70ULxlS+MNtWtdHWBChq9GJjNJhJIQH73d+X0zzzZMQsA2jZ1KaDkeB937mQoDAmX52guZd8Ecl+p4ojF16Zz=="
        // The decoded bytes are interleaved; XOR of the even and odd bytes gives the Base64 master key
        val interleaved = masterKey.base64.decodeBase64(obfuscatedMasterKey)
        // An odd byte count drops the last byte; for example, 7 bytes give half 3, and byte 6 is
        // unused.
        val half = interleaved.size / 2
        val evenBytes = ByteArray(half)
        val oddBytes = ByteArray(half)
        for (index in 0 until half) {
            evenBytes[index] = interleaved[index * 2]
            oddBytes[index] = interleaved[index * 2 + 1]
        }
        // Both halves always have the same length, so index % oddBytes.size equals index.
        val keyBytes = if (evenBytes.isEmpty() || oddBytes.isEmpty()) {
            ByteArray(0)
        } else {
            ByteArray(evenBytes.size).also { result ->
                for (index in evenBytes.indices) {
                    result[index] = (evenBytes[index].toInt() xor oddBytes[index % oddBytes.size].toInt()).toByte()
                }
            }
        }
        // The XOR result is read as text, which the next line Base64-decodes into the AES key
        // bytes.
        val key = String(keyBytes, Charsets.UTF_8)
        val decryptedKey = decrypt(base64.decodeBase64(key), base64.decodeBase64(encryptedApiKey))
        return String(decryptedKey, Charsets.UTF_8)
    }


    companion object {
        private const val AESCBC_KEY_SIZE_16_BYTES = 16

        /**
         * Encrypt the given plain text with the provided key and subsequently
         * return the encrypted data.
         */
        fun encrypt(encryptionKey: ByteArray, clear: ByteArray): ByteArray {
            // One random 16-byte block, the AES block size.
            val iv = ByteArray(AESCBC_KEY_SIZE_16_BYTES)
            val random = SecureRandom()
            random.nextBytes(iv)

            val keySpec = SecretKeySpec(encryptionKey, "AES/CBC/PKCS7Padding")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, random)

            // For example, 10 bytes of clear text make a 26-byte buffer, which PKCS7 padding turns
            // into 32 bytes of output.
            val encrypted = ByteArray(clear.size + AESCBC_KEY_SIZE_16_BYTES)
            // Put the random block at the beginning of the buffer to encrypt.
            System.arraycopy(iv, 0, encrypted, 0, AESCBC_KEY_SIZE_16_BYTES)
            // Copy the clear text after the random block.
            System.arraycopy(clear, 0, encrypted, AESCBC_KEY_SIZE_16_BYTES, clear.size)

            return cipher.doFinal(encrypted)
        }

        /**
         *
         * @param decryptionKey the key to use to decrypt the cipher text
         * @param encrypted the cipher text to decrypt
         * @return the decrypted data
         */
        fun decrypt(decryptionKey: ByteArray, encrypted: ByteArray): ByteArray {
            // The first 16 bytes are the IV and the rest is cipher text. Input shorter than 16
            // bytes makes copyOfRange throw.
            val iv = encrypted.copyOfRange(0, AESCBC_KEY_SIZE_16_BYTES)
            val dataToDecrypt = encrypted.copyOfRange(AESCBC_KEY_SIZE_16_BYTES, encrypted.size)

            val ivParameterSpec = IvParameterSpec(iv)
            val secretKey = SecretKeySpec(decryptionKey, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
            // doFinal throws if the padding check fails after decryption.
            return cipher.doFinal(dataToDecrypt)
        }
    }
}
