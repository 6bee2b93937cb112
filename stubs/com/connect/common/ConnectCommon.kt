// Stand-in for Particle Connect's adapter interfaces and callbacks.
package com.connect.common

import com.connect.common.eip4361.Eip4361Message
import com.connect.common.model.*
import com.particle.base.data.*
import com.particle.base.iaa.FeeMode
import com.particle.base.model.*
import network.particle.chains.ChainInfo
import org.p2p.solanaj.core.ITransactionData

interface ConnectConfig
object ConnectManager { var chainType: ChainType = ChainType.EVM }
interface ErrorCallback { fun onError(error: ConnectError) }
interface ConnectCallback : ErrorCallback { fun onConnected(account: Account) }
interface DisconnectCallback : ErrorCallback { fun onDisconnected() }
interface RequestCallback : ErrorCallback { fun onRequestCallback(result: String?) }
interface SignCallback : ErrorCallback { fun onSigned(signature: String) }
interface SignAllCallback : ErrorCallback { fun onSigned(signatures: List<String>) }
interface TransactionCallback : ErrorCallback { fun onTransaction(transactionId: String) }

interface IConnectAdapter {
    val name: String
    val icon: String
    val url: String
    val supportChains: List<ChainType>
    val readyState: WalletReadyState
    fun getAccounts(): List<Account>
    fun <T : ConnectConfig> connect(config: T?, callback: ConnectCallback)
    fun disconnect(publicAddress: String, callback: DisconnectCallback)
    fun connected(publicAddress: String): Boolean
    fun login(publicAddress: String, message: Eip4361Message, callback: SignCallback)
    fun verify(publicAddress: String, signedMessage: String, originalMessage: String): Boolean
    fun request(publicAddress: String, method: String, params: List<Any>?, callback: RequestCallback)
    fun signAndSendTransaction(publicAddress: String, transaction: ITransactionData, callback: TransactionCallback, chainId: Long? = null)
    fun signAndSendTransaction(publicAddress: String, transaction: String, callback: TransactionCallback, chainId: Long? = null)
    fun signTransaction(publicAddress: String, transaction: ITransactionData, callback: SignCallback, chainId: Long? = null)
    fun signTransaction(publicAddress: String, transaction: String, callback: SignCallback, chainId: Long? = null)
    fun signAllTransactions(publicAddress: String, transactions: List<ITransactionData>, callback: SignAllCallback, chainId: Long? = null)
    fun signAllTransactions(publicAddress: String, transactions: Array<String>, callback: SignAllCallback, chainId: Long? = null)
    fun signMessage(publicAddress: String, message: String, callback: SignCallback, chainId: Long? = null)
    fun signTypedData(publicAddress: String, data: String, callback: SignCallback, chainId: Long? = null)
}

interface IParticleConnectAdapter {
    fun signAndSendTransaction(publicAddress: String, transaction: String, feeMode: FeeMode, callback: TransactionCallback, chainId: Long? = null)
    fun getUserInfo(): UserInfo?
    fun openAccountAndSecurity(callback: WebServiceCallback<WebOutput>?)
    fun switchChain(chain: ChainInfo, callback: ResultCallback)
    fun signMessageUnique(publicAddress: String, message: String, callback: SignCallback)
    fun signTypedDataUnique(publicAddress: String, data: String, callback: SignCallback)
}
