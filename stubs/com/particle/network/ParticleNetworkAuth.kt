// Stand-in for Particle's sign-in service and its wallets, which sign on this machine.
package com.particle.network

import com.particle.base.ParticleNetwork
import com.particle.base.data.*
import com.particle.base.iaa.FeeMode
import com.particle.base.model.*
import com.particle.base.utils.Base58Utils
import network.particle.chains.ChainInfo
import org.p2p.solanaj.utils.TweetNaclFast
import org.p2p.solanaj.utils.crypto.Base64Utils
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric
import java.util.UUID

enum class SignTypedDataVersion { V4, V4Unique }

object ParticleNetworkAuth {
    private var user: UserInfo? = null
    private val signers = mutableMapOf<String, (String) -> String>()

    /**
     * Ignores loginType, account, auth types and prompt and signs in at once, where the service
     * has the user sign in.
     */
    fun login(network: ParticleNetwork, loginType: LoginType, account: String, supportAuthTypeValues: Int, prompt: LoginPrompt?,
        callback: WebServiceCallback<UserInfo>) {
        user = UserInfo(UUID.randomUUID().toString(), mutableListOf())
        createWallet(network, network.chainInfo, callback)
    }

    fun createWallet(network: ParticleNetwork, chainInfo: ChainInfo, callback: WebServiceCallback<UserInfo>) {
        val user = user ?: return answer(null, callback)
        val address: String
        if (chainInfo.chainType == ChainType.EVM) {
            val key = Keys.createEcKeyPair()
            address = Keys.toChecksumAddress(Keys.getAddress(key))
            signers[address] = { message ->
                val bytes = if (message.startsWith("0x")) Numeric.hexStringToByteArray(message) else message.toByteArray()
                Sign.signPrefixedMessage(bytes, key).run { Numeric.toHexString(r + s + v) }
            }
        } else {
            val key = TweetNaclFast.Signature.keyPair()
            address = Base58Utils.encode(key.publicKey)
            val signer = TweetNaclFast.Signature(key.publicKey, key.secretKey)
            signers[address] = { message -> Base64Utils.encode(signer.detached(Base58Utils.decode(message))) }
        }
        user.wallets.add(Wallet(chainInfo.chainType.value, address))
        callback.success(user)
    }

    fun isLogin(network: ParticleNetwork) = user != null

    fun getUserInfo(network: ParticleNetwork) = user

    fun fastLogout(network: ParticleNetwork, callback: WebServiceCallback<Boolean>) {
        user = null
        callback.success(true)
    }

    fun switchChain(network: ParticleNetwork, chain: ChainInfo, callback: ResultCallback) {
        network.chainInfo = chain
        callback.success()
    }

    fun openAccountAndSecurity(network: ParticleNetwork, callback: WebServiceCallback<WebOutput>?) {
        callback?.let { answer(user?.let { user -> WebOutput(user.uuid) }, it) }
    }

    fun signMessage(network: ParticleNetwork, message: String, callback: WebServiceCallback<String>, chainId: Long?) =
        answer(sign(message), callback)

    fun signMessageUnique(network: ParticleNetwork, message: String, callback: WebServiceCallback<String>) =
        answer(sign(message), callback)

    /**
     * Ignores version and signs data like a message, where the service signs typed data by that
     * version.
     */
    fun signTypedData(network: ParticleNetwork, data: String, version: SignTypedDataVersion, callback: WebServiceCallback<String>) =
        answer(sign(data), callback)

    fun signTransaction(network: ParticleNetwork, transaction: String, callback: WebServiceCallback<String>) =
        answer(sign(transaction), callback)

    /**
     * In both overloads nothing is sent: the answer is a signature, where the service sends the
     * transaction and answers its id.
     */
    fun signAndSendTransaction(network: ParticleNetwork, transaction: String, callback: WebServiceCallback<String>, feeMode: FeeMode) =
        answer(sign(transaction), callback)

    fun signAndSendTransaction(network: ParticleNetwork, transaction: String, callback: WebServiceCallback<String>, chainId: Long?) =
        answer(sign(transaction), callback)

    fun signAllTransactions(network: ParticleNetwork, transactions: List<String>, callback: WebServiceCallback<List<String>>) =
        answer(transactions.mapNotNull(::sign).takeIf { it.size == transactions.size }, callback)

    private fun sign(message: String) = runCatching {
        user?.getWallet(ParticleNetwork.chainInfo.chainType)?.let { signers.getValue(it.publicAddress)(message) }
    }.getOrNull()

    private fun <T> answer(output: T?, callback: WebServiceCallback<T>) =
        if (output == null) callback.failure(WebServiceError("refused", 10002)) else callback.success(output)
}
