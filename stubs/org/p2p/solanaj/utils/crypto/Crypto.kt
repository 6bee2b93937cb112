// Stand-in for Particle's solanaj Base64 helper.
package org.p2p.solanaj.utils.crypto

import java.util.Base64

object Base64Utils {
    fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    fun decode(text: String): ByteArray = Base64.getDecoder().decode(text)
}
