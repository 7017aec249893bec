package app.security

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PasswordHasherTest {
    // RFC 6070: PBKDF2-HMAC-SHA1("password", "salt", 4096, 20 bytes)
    private val stored = "pbkdf2-sha1$4096$73616c74$4b007901b765489abead49d926f721d065a429c1"

    @Test
    fun verifiesTheRightPasswordOnly() {
        assertTrue(verifyPassword("password", stored))
        assertFalse(verifyPassword("passwort", stored))
    }

    @Test
    fun malformedStoredValueIsFalse() {
        for (bad in listOf("", "password", "md5$4096$73616c74$4b00", "pbkdf2-sha1\$x\$73616c74$4b00",
            "pbkdf2-sha1$4096$7361zz74$4b00", "pbkdf2-sha1$4096$73616c7$4b00", "pbkdf2-sha1$4096$$")) {
            assertFalse(bad, PasswordHasher.verify("password", bad))
        }
    }
}
