/*
 * Turns a Base64 string into text by XOR-ing its bytes with the repeating key. The text is
 * accepted only if it reads as the key, one '#', then a payload. It returns that payload, or an
 * empty string on empty input, bad Base64 or a failed check.
 */
package feedback.ui

import android.util.Base64

class PayloadDecoder {
    companion object {
        @JvmStatic
        fun decode(dataToDecryption: String): String {
            if (dataToDecryption.isEmpty()) return ""
            val parts = try {
                val decodedBytes =
                    Base64.decode(dataToDecryption, Base64.DEFAULT) // decode Base64 into raw bytes
                val keyBytes = keyString.toByteArray(Charsets.UTF_8)

                // XOR with static key
                val decrypted = ByteArray(decodedBytes.size) { i ->
                    (decodedBytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
                }

                // split into key + payload
                String(decrypted, Charsets.UTF_8).split("#")
            } catch (e: Exception) {
                emptyList()
            }
            // A payload containing its own '#' splits into more than two parts and is rejected.
            return parts.takeIf { it.size == 2 && it[0] == keyString }?.get(1) ?: ""
        }

        private const val keyString = "AcmeSurveys"

    }
}
