// Stand-in for Particle's Base58 helper.
package com.particle.base.utils

import org.bitcoinj.core.Base58

object Base58Utils {
    fun encode(bytes: ByteArray): String = Base58.encode(bytes)

    fun decode(text: String): ByteArray = Base58.decode(text)
}
