// Stand-in for Particle Connect's address checks and scope.
package com.connect.common.utils

import com.particle.base.utils.Base58Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object AddressUtils {
    fun isEVMAddress(address: String) = Regex("0x[0-9a-fA-F]{40}").matches(address)

    fun isSolanaAddress(address: String) = runCatching { Base58Utils.decode(address).size == 32 }.getOrDefault(false)
}

object ConnectScope : CoroutineScope {
    override val coroutineContext = SupervisorJob()
}
