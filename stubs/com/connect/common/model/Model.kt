// Stand-in for Particle Connect's account and error types.
package com.connect.common.model

data class Account(val publicAddress: String, val name: String, val url: String, val description: String?, val icons: List<String>)

sealed class ConnectError(val code: Int, val message: String) {
    class UnSupportWallet : ConnectError(10001, "unsupported wallet")
    class Disconnected : ConnectError(10002, "disconnected")
    class UnSupportChain : ConnectError(10003, "unsupported chain")
    class UnSupportMethod : ConnectError(10004, "unsupported method")
    class Params : ConnectError(10005, "invalid params")
    class System(e: Exception) : ConnectError(10006, e.toString())
    class Custom(code: Int, message: String) : ConnectError(code, message)
}

enum class WalletReadyState { Loadable }
