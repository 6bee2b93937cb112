/*
 * Runs the adapter's calls once from the command line, with args[0] picking Solana or else
 * Ethereum and args[1] giving the text to sign. Each callback queues its answer in Host, and each
 * call is followed by a blocking read of the oldest answer, which is printed, so the reads must
 * match the calls in order.
 */
package particle.auth.adapter

import com.connect.common.*
import com.connect.common.eip4361.Eip4361Message
import com.connect.common.model.*
import com.particle.base.ParticleNetwork
import com.particle.base.data.*
import com.particle.base.model.ResultCallback
import com.particle.base.utils.Base58Utils
import kotlinx.coroutines.*
import kotlinx.coroutines.test.setMain
import network.particle.chains.ChainInfo
import java.time.Instant
import java.util.concurrent.*

/** Does the host's part, as the README says. */
fun main(args: Array<String>) {
    val main = Executors.newSingleThreadExecutor()
    // A plain JVM has no Main dispatcher, so one is set up on this executor; shutting the executor
    // down at the end lets the process exit.
    Dispatchers.setMain(main.asCoroutineDispatcher())
    // A missing first argument throws; any value but solana picks Ethereum.
    val chain = if (args[0] == "solana") ChainInfo.solana else ChainInfo.ethereum
    ConnectManager.chainType = chain.chainType
    ParticleNetwork.chainInfo = chain
    val adapter = ParticleConnectAdapter()
    val host = Host()
    adapter.connect(ParticleConnectConfig(phoneOrEmailAccount = "user@example.com"), host)
    // An error answer arrives as a string, so this cast then throws.
    val address = (host.shown() as Account).publicAddress
    val text = args[1]
    // Solana gets the text Base58-encoded, yet verify below takes the plain text.
    adapter.signMessage(address, if (chain == ChainInfo.solana) Base58Utils.encode(text.toByteArray()) else text, host)
    println("verified: " + adapter.verify(address, host.shown() as String, text))
    val message = Eip4361Message("example.com", address, "https://example.com", chain.id, "1", "${Instant.now()}")
    adapter.login(address, message, host)
    println("verified: " + adapter.verify(address, host.shown() as String, "$message"))
    adapter.request(address, "eth_chainId", null, host)
    host.shown()
    adapter.disconnect(address, host)
    host.shown()
    main.shutdown()
}

/** The host's callbacks, queueing each answer for [next]; an error as its kind and code. */
class Host : LinkedBlockingQueue<Any>(), ConnectCallback, DisconnectCallback, RequestCallback, SignCallback, SignAllCallback,
    TransactionCallback, ResultCallback, WebServiceCallback<WebOutput> {
    /**
     * Waits at most 9 seconds for an answer; an error such as Params() becomes "Params 10005".
     */
    fun next(): Any = poll(9, TimeUnit.SECONDS).let { if (it is ConnectError) "${it::class.simpleName} ${it.code}" else it }

    fun shown() = next().also(::println)

    override fun onError(error: ConnectError) = put(error)
    override fun onConnected(account: Account) = put(account)
    override fun onDisconnected() = put("disconnected")
    override fun onRequestCallback(result: String?) = put(result)
    override fun onSigned(signature: String) = put(signature)
    override fun onSigned(signatures: List<String>) = put(signatures)
    override fun onTransaction(transactionId: String) = put(transactionId)
    override fun success() = put("success")
    override fun failure() = put("failure")
    override fun success(output: WebOutput) = put(output)
    override fun failure(errMsg: WebServiceError) = put(errMsg)
}
