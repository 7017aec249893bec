/*
 * Derives and checks PBKDF2-HMAC-SHA1 password hashes. verify splits the stored string into
 * iterations, salt and hash, then derives a key of the stored hash's length from the password. The
 * two are compared with MessageDigest.isEqual, whose running time does not depend on where they
 * first differ.
 */
package app.security

import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * PBKDF2WithHmacSHA1 hashes, stored as "pbkdf2-sha1$<iterations>$<salt hex>$<hash hex>".
 */
object PasswordHasher {
    fun pbkdf2(password: String, salt: ByteArray, iterations: Int, keyLength: Int = 20): ByteArray {
        val spec = PBEKeySpec(password.toCharArray(), salt, iterations, keyLength * 8)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
    }

    /**
     * %02x pads each byte to two lowercase digits, so byte -1 gives ff and byte 5 gives 05.
     */
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    fun fromHex(hex: String): ByteArray {
        require(hex.length % 2 == 0)
        // Two digits make each byte: "0aff" gives 10 and -1. A non-hex digit throws
        // NumberFormatException, which verify turns into false.
        return ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    /** False for a wrong password and for a stored value that is not in the format above. */
    fun verify(password: String, stored: String): Boolean {
        val parts = stored.split("$")
        if (parts.size != 4 || parts[0] != "pbkdf2-sha1") return false
        return try {
            val iterations = parts[1].toInt()
            val salt = fromHex(parts[2])
            val expected = fromHex(parts[3])
            // Zero iterations or an empty salt would make PBEKeySpec throw, so such values are
            // refused before deriving.
            if (iterations <= 0 || salt.isEmpty() || expected.isEmpty()) return false
            java.security.MessageDigest.isEqual(pbkdf2(password, salt, iterations, expected.size), expected)
        } catch (_: Exception) {
            false
        }
    }
}

fun verifyPassword(password: String, stored: String): Boolean = PasswordHasher.verify(password, stored)
