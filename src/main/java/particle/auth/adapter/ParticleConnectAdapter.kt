/*
 * Connects the generic connect interfaces to the Particle auth SDK, so a login-based wallet can
 * serve wherever a connect adapter is expected. Every signing or sending method first runs
 * checkWallet, which stops on an address that does not fit the current chain type or on a missing
 * login. It then forwards the work to ParticleNetworkAuth along with a closure object built from
 * the caller's callback. Chain type is read from ConnectManager on each call, except for the RPC
 * endpoint, which is fixed at construction. checkWallet passes only while ParticleNetworkAuth
 * reports a login, which connect can establish.
 */
package particle.auth.adapter

import androidx.annotation.Keep
import com.connect.common.ConnectCallback
import com.connect.common.ConnectConfig
import com.connect.common.ConnectManager
import com.connect.common.DisconnectCallback
import com.connect.common.ErrorCallback
import com.connect.common.IConnectAdapter
import com.connect.common.IParticleConnectAdapter
import com.connect.common.RequestCallback
import com.connect.common.SignAllCallback
import com.connect.common.SignCallback
import com.connect.common.TransactionCallback
import com.connect.common.eip4361.Eip4361Message
import com.connect.common.eip4361.Web3jSignatureVerifier
import com.connect.common.model.Account
import com.connect.common.model.ConnectError
import com.connect.common.model.WalletReadyState
import com.connect.common.repo.RpcRepository
import com.connect.common.utils.AddressUtils
import com.connect.common.utils.ConnectScope
import com.particle.base.ParticleNetwork
import com.particle.base.data.WebOutput
import com.particle.base.data.WebServiceCallback
import com.particle.base.iaa.FeeMode
import com.particle.base.model.ChainType
import com.particle.base.model.MobileWCWalletName
import com.particle.base.model.ResultCallback
import com.particle.base.model.UserInfo
import com.particle.base.utils.Base58Utils
import com.particle.network.ParticleNetworkAuth
import com.particle.network.SignTypedDataVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.particle.chains.ChainInfo
import org.p2p.solanaj.core.ITransactionData
import org.p2p.solanaj.utils.TweetNaclFast
import org.p2p.solanaj.utils.crypto.Base64Utils

@Keep
class ParticleConnectAdapter : IConnectAdapter, IParticleConnectAdapter {

    /**
     * Used as the wallet name in every Account this adapter builds.
     */
    override val name: String = MobileWCWalletName.Particle.name

    override val icon: String = "https://static.particle.network/wallet-icons/Particle.png"

    override val url: String = "https://particle.network"

    /**
     * request accepts only these two chain types; the signing methods rely on checkWallet and
     * their own chain checks instead.
     */
    override val supportChains: List<ChainType> = listOf(ChainType.EVM, ChainType.Solana)

    override val readyState: WalletReadyState = WalletReadyState.Loadable

    // The RPC endpoint is chosen once, from the chain type active when the adapter is created.
    private val rpcRepository = run {
        val url =
            if (ConnectManager.chainType == ChainType.Solana) "https://rpc.particle.network/solana/" else "https://rpc.particle.network/evm-chain/"
        RpcRepository(url)
    }

    /**
     * Checks the address format for the current chain type first, then the login state. It reports
     * the first failure through callback and returns false so the caller returns at once. For
     * example, with chain type Solana, an address that isSolanaAddress rejects yields
     * UnSupportWallet without the login being checked. The address is only format-checked and is
     * never compared with the logged-in wallet.
     */
    private fun checkWallet(publicAddress: String, callback: ErrorCallback): Boolean {
        if (ConnectManager.chainType == ChainType.Solana) {
            if (!AddressUtils.isSolanaAddress(publicAddress)) {
                callback.onError(ConnectError.UnSupportWallet())
                return false
            }
        } else {
            if (!AddressUtils.isEVMAddress(publicAddress)) {
                callback.onError(ConnectError.UnSupportWallet())
                return false
            }
        }
        // connected ignores the address, so any well-formed address passes while a session exists.
        if (!connected(publicAddress)) {
            callback.onError(ConnectError.Disconnected())
            return false
        }
        return true
    }

    /**
     * Keeps only the user's wallets whose chainName equals the current chain type's value; with no
     * logged-in user the result is an empty list, not null.
     */
    override fun getAccounts(): List<Account> {
        return ParticleNetworkAuth.getUserInfo(ParticleNetwork)?.wallets?.filter { wallet ->
            wallet.chainName == ConnectManager.chainType.value
        }?.map { wallet ->
            Account(wallet.publicAddress, name, url, null, listOf(icon))
        } ?: emptyList()
    }

    /**
     * There are three paths. A logged-in user with a wallet for the current chain is reported at
     * once. A logged-in user without one gets a wallet created on the default chain of that type.
     * With no user, a login starts.
     */
    override fun <T : ConnectConfig> connect(config: T?, callback: ConnectCallback) {
        ParticleNetworkAuth.getUserInfo(ParticleNetwork)?.let { userInfo ->
            userInfo.getWallet(ConnectManager.chainType)?.let { wallet ->
                callback.onConnected(Account(wallet.publicAddress, name, url, null, listOf(icon)))
            } ?: run {
                // Any chain type other than EVM falls to the Solana default.
                val chainInfo = if (ConnectManager.chainType == ChainType.EVM) {
                    ChainInfo.ethereum
                } else {
                    ChainInfo.solana
                }
                ParticleNetworkAuth.createWallet(
                    ParticleNetwork,
                    chainInfo,
                    ParticleConnectAdapterConnectClosure(callback, this@ParticleConnectAdapter)
                )
            }
        } ?: run {
            // A config of another type, or null, falls back to a default ParticleConnectConfig,
            // whose login fields then drive the login.
            val particleConfig = config as? ParticleConnectConfig ?: ParticleConnectConfig()
            ParticleNetworkAuth.login(
                ParticleNetwork,
                particleConfig.loginType,
                particleConfig.phoneOrEmailAccount,
                particleConfig.supportAuthTypeValues,
                particleConfig.prompt,
                ParticleConnectAdapterConnectClosure(callback, this@ParticleConnectAdapter)
            )
        }
    }

    /**
     * When no session exists it reports success at once without calling the SDK, so a second call
     * completes immediately; the address plays no part.
     */
    override fun disconnect(publicAddress: String, callback: DisconnectCallback) {
        if (!connected()) {
            callback.onDisconnected()
            return
        }
        ParticleNetworkAuth.fastLogout(ParticleNetwork, ParticleConnectAdapterDisconnectClosure(callback))
    }

    /**
     * Connection belongs to the session, not to an address, so every address gets the same answer.
     */
    override fun connected(publicAddress: String): Boolean {
        return connected()
    }

    fun connected(): Boolean {
        return ParticleNetworkAuth.isLogin(ParticleNetwork)
    }

    /**
     * Encodes the sign-in message as Base58 for Solana and as hex otherwise. It then goes through
     * signMessage, so the same checkWallet rules apply.
     */
    override fun login(
        publicAddress: String,
        message: Eip4361Message,
        callback: SignCallback
    ) {
        val text = if (ConnectManager.chainType == ChainType.Solana) {
            message.toBase58()
        } else {
            message.toHex()
        }
        signMessage(publicAddress, text, callback)
    }

    /**
     * Picks the scheme from the address shape alone. EVM-format addresses go to
     * Web3jSignatureVerifier. Any other address is decoded as a Base58 Ed25519 public key and
     * checked against a Base64 signature over the raw message bytes.
     */
    override fun verify(
        publicAddress: String,
        signedMessage: String,
        originalMessage: String
    ): Boolean {
        return if (AddressUtils.isEVMAddress(publicAddress)) {
            Web3jSignatureVerifier.verifySignature(publicAddress, signedMessage, originalMessage)
        } else {
            val signature = TweetNaclFast.Signature(
                Base58Utils.decode(publicAddress),
                ByteArray(0)
            )
            signature.detached_verify(originalMessage.toByteArray(), Base64Utils.decode(signedMessage))
        }
    }

    /**
     * Unlike the signing methods, this skips checkWallet, so it needs no login. The RPC call runs
     * on the IO dispatcher, and the request closure then runs on Main with the response and
     * callback.
     */
    override fun request(
        publicAddress: String,
        method: String,
        params: List<Any>?,
        callback: RequestCallback
    ) {
        if (!supportChains.contains(ConnectManager.chainType)) {
            callback.onError(ConnectError.UnSupportChain())
            return
        }
        // Only exceptions raised by the launch call itself reach this catch, because the RPC runs
        // later inside the coroutine.
        try {
            ConnectScope.launch(Dispatchers.IO) {
                val response = rpcRepository.rpc(method, params)
                withContext(Dispatchers.Main, ParticleConnectAdapterRequestClosure(response, callback))
            }
        } catch (e: Exception) {
            callback.onError(ConnectError.System(e))
        }
    }

    /**
     * Encodes the transaction object and delegates to the string overload, which applies
     * checkWallet.
     */
    @Deprecated("use signAndSendTransaction(transaction:String)")
    override fun signAndSendTransaction(
        publicAddress: String,
        transaction: ITransactionData,
        callback: TransactionCallback,
        chainId: Long?
    ) {
        signAndSendTransaction(publicAddress, transaction.encode(), callback, chainId)
    }

    /**
     * This overload hands feeMode to the SDK, while the one below hands over chainId; both use the
     * same result closure type.
     */
    override fun signAndSendTransaction(
        publicAddress: String,
        transaction: String,
        feeMode: FeeMode,
        callback: TransactionCallback,
        chainId: Long?
    ) {
        if (!checkWallet(publicAddress, callback)) return
        ParticleNetworkAuth.signAndSendTransaction(
            ParticleNetwork,
            transaction,
            ParticleConnectAdapterSignAndSendTransactionClosure(callback),
            feeMode
        )
    }

    override fun signAndSendTransaction(
        publicAddress: String,
        transaction: String,
        callback: TransactionCallback,
        chainId: Long?
    ) {
        if (!checkWallet(publicAddress, callback)) return
        ParticleNetworkAuth.signAndSendTransaction(
            ParticleNetwork,
            transaction,
            ParticleConnectAdapterSignAndSendTransactionClosure(callback),
            chainId
        )
    }

    /**
     * Encodes the transaction and delegates to the string overload, where the checks happen.
     */
    override fun signTransaction(
        publicAddress: String,
        transaction: ITransactionData,
        callback: SignCallback,
        chainId: Long?
    ) {
        signTransaction(publicAddress, transaction.encode(), callback)
    }

    /**
     * Solana only. EVM is rejected with UnSupportMethod after the wallet check, so a bad address
     * or missing login is reported first.
     */
    override fun signTransaction(
        publicAddress: String,
        transaction: String,
        callback: SignCallback,
        chainId: Long?
    ) {
        if (!checkWallet(publicAddress, callback)) return
        if (ConnectManager.chainType == ChainType.EVM) {
            callback.onError(ConnectError.UnSupportMethod())
            return
        }
        ParticleNetworkAuth.signTransaction(
            ParticleNetwork,
            transaction,
            ParticleConnectAdapterSignTransactionClosure(callback)
        )
    }

    /**
     * Checks run in this order: wallet, then chain, then emptiness. An empty list yields a Params
     * error instead of an SDK call. Each transaction is encoded for the SDK, while the closure
     * receives the original list along with the callback.
     */
    override fun signAllTransactions(
        publicAddress: String,
        transactions: List<ITransactionData>,
        callback: SignAllCallback,
        chainId: Long?
    ) {
        if (!checkWallet(publicAddress, callback)) return
        if (ConnectManager.chainType == ChainType.EVM) {
            callback.onError(ConnectError.UnSupportMethod())
            return
        }
        if (transactions.isEmpty()) {
            callback.onError(ConnectError.Params())
            return
        }
        ParticleNetworkAuth.signAllTransactions(
            ParticleNetwork,
            transactions.map { it.encode() },
            ParticleConnectAdapterSignAllTransactionsClosure(transactions, callback)
        )
    }

    /**
     * Same checks as the list overload; the strings are sent as they are, and the closure gets the
     * original array.
     */
    override fun signAllTransactions(
        publicAddress: String,
        transactions: Array<String>,
        callback: SignAllCallback,
        chainId: Long?
    ) {
        if (!checkWallet(publicAddress, callback)) return
        if (ConnectManager.chainType == ChainType.EVM) {
            callback.onError(ConnectError.UnSupportMethod())
            return
        }
        if (transactions.isEmpty()) {
            callback.onError(ConnectError.Params())
            return
        }
        ParticleNetworkAuth.signAllTransactions(
            ParticleNetwork,
            transactions.toList(),
            ParticleConnectAdapterSignAllTransactionsClosure(transactions, callback)
        )
    }

    /**
     * Allowed on both chain types, and chainId goes to the SDK with the message.
     */
    override fun signMessage(
        publicAddress: String,
        message: String,
        callback: SignCallback,
        chainId: Long?
    ) {
        if (!checkWallet(publicAddress, callback)) return
        ParticleNetworkAuth.signMessage(
            ParticleNetwork,
            message,
            ParticleConnectAdapterSignMessageClosure(callback),
            chainId
        )
    }

    /**
     * EVM only; the data is signed as typed data version V4.
     */
    override fun signTypedData(
        publicAddress: String,
        data: String,
        callback: SignCallback,
        chainId: Long?
    ) {
        if (!checkWallet(publicAddress, callback)) return
        if (ConnectManager.chainType == ChainType.Solana) {
            callback.onError(ConnectError.UnSupportMethod())
            return
        }
        ParticleNetworkAuth.signTypedData(
            ParticleNetwork, data, SignTypedDataVersion.V4, ParticleConnectAdapterSignTypedDataClosure(callback)
        )
    }

    /**
     * Returns the SDK's current user, or null when there is none, without any wallet check.
     */
    override fun getUserInfo(): UserInfo? {
        return ParticleNetworkAuth.getUserInfo(ParticleNetwork)
    }

    override fun openAccountAndSecurity(callback: WebServiceCallback<WebOutput>?) {
        ParticleNetworkAuth.openAccountAndSecurity(ParticleNetwork, callback)
    }

    /**
     * Delegates straight to the SDK without checkWallet. A chain changed here leaves the RPC
     * endpoint chosen at construction as it was.
     */
    override fun switchChain(chain: ChainInfo, callback: ResultCallback) {
        ParticleNetworkAuth.switchChain(ParticleNetwork, chain, callback)
    }

    /**
     * Unlike signMessage, this takes no chainId and has no chain-type restriction beyond
     * checkWallet.
     */
    override fun signMessageUnique(
        publicAddress: String,
        message: String,
        callback: SignCallback
    ) {
        if (!checkWallet(publicAddress, callback)) return
        ParticleNetworkAuth.signMessageUnique(
            ParticleNetwork,
            message,
            ParticleConnectAdapterSignMessageUniqueClosure(callback)
        )
    }

    /**
     * Mirrors signTypedData, but signs with version V4Unique and its own closure type, and it too
     * rejects Solana only after the wallet check.
     */
    override fun signTypedDataUnique(
        publicAddress: String,
        data: String,
        callback: SignCallback
    ) {
        if (!checkWallet(publicAddress, callback)) return
        if (ConnectManager.chainType == ChainType.Solana) {
            callback.onError(ConnectError.UnSupportMethod())
            return
        }
        ParticleNetworkAuth.signTypedData(
            ParticleNetwork, data, SignTypedDataVersion.V4Unique, ParticleConnectAdapterSignTypedDataUniqueClosure(callback)
        )
    }

}
