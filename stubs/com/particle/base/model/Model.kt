// Stand-in for Particle's chain, login and user types.
package com.particle.base.model

enum class ChainType(val value: String) { EVM("evm_chain"), Solana("solana") }

enum class MobileWCWalletName { Particle }

enum class LoginType { EMAIL }

enum class SupportAuthType(val value: Int) { ALL(0xFFFF) }

class LoginPrompt

interface ResultCallback {
    fun success()
    fun failure()
}

class Wallet(val chainName: String, val publicAddress: String)

class UserInfo(val uuid: String, val wallets: MutableList<Wallet>) {
    fun getWallet(chainType: ChainType): Wallet? = wallets.firstOrNull { it.chainName == chainType.value }
}
