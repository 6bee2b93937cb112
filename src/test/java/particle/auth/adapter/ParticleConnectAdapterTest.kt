/*
 * Drives the adapter and reads each callback answer from one Host queue in call order. connect()
 * picks the chain, builds a fresh adapter and takes its account; later reads consume answers one
 * at a time, so a missing or extra answer shifts every check after it. Each test ends with a
 * logout that must answer "disconnected".
 */
package particle.auth.adapter

import com.connect.common.*
import com.connect.common.eip4361.Eip4361Message
import com.connect.common.model.Account
import com.particle.base.ParticleNetwork
import com.particle.base.data.WebOutput
import com.particle.base.iaa.FeeMode
import com.particle.base.utils.Base58Utils
import kotlinx.coroutines.*
import kotlinx.coroutines.test.setMain
import network.particle.chains.ChainInfo
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*
import org.p2p.solanaj.core.ITransactionData
import java.util.concurrent.Executors

class ParticleConnectAdapterTest {
    private val host = Host()
    private var adapter = ParticleConnectAdapter()
    /**
     * Base58 text of a short byte string: a Solana transaction the signer can take, and an address
     * of no connected wallet.
     */
    private val tx = Base58Utils.encode("tx".toByteArray())

    private fun connect(chain: ChainInfo = ChainInfo.ethereum): String {
        ConnectManager.chainType = chain.chainType
        ParticleNetwork.chainInfo = chain
        adapter = ParticleConnectAdapter()
        // A null config is allowed here; an error answer makes the Account cast throw.
        adapter.connect<ConnectConfig>(null, host)
        return (host.next() as Account).publicAddress
    }

    private fun signed(address: String, text: String) = assertTrue(adapter.verify(address, host.next() as String, text))

    /**
     * Compares lists, so the order of the answers matters as well as their values.
     */
    private fun answers(vararg expected: Any) = assertEquals(expected.toList(), expected.map { host.next() })

    @AfterEach
    fun disconnect() = adapter.disconnect("", host).also { answers("disconnected") }

    @Test
    fun connectAnswersTheUsersAccountOnTheActiveChainUntilDisconnect() {
        val address = connect()
        // While logged in, connecting again answers the same single account.
        adapter.connect(ParticleConnectConfig(), host)
        answers(adapter.getAccounts().single())
        assertTrue(adapter.connected(address))
        adapter.openAccountAndSecurity(host)
        assertEquals(adapter.getUserInfo()?.uuid, (host.next() as WebOutput).uuid)
        assertNotEquals(address, connect(ChainInfo.solana))
        repeat(2) { disconnect() }
        assertFalse(adapter.connected(address) || adapter.getAccounts().any())
    }

    @Test
    fun signMessageNeedsTheConnectedWalletOnTheServicesChain() {
        val address = connect()
        adapter.signMessage(address, "hi", host)
        adapter.signMessageUnique(address, "hi", host)
        // Both queued signatures, plain and unique, must verify against hi.
        repeat(2) { signed(address, "hi") }
        adapter.signMessage(tx, "hi", host)
        adapter.switchChain(ChainInfo.solana, host)
        adapter.signMessage(address, "hi", host)
        adapter.disconnect(address, host)
        adapter.signMessage(address, "hi", host)
        // In call order: tx is no wallet, switchChain succeeds, the service then refuses the EVM
        // address as Custom 10002, and after logout the adapter answers Disconnected.
        answers("UnSupportWallet 10001", "success", "Custom 10002", "disconnected", "Disconnected 10002")
    }

    @Test
    fun loginSignsTheEip4361TextThatVerifyChecksOnBothChains() {
        for (chain in listOf(ChainInfo.ethereum, ChainInfo.solana)) {
            val address = connect(chain)
            val message = Eip4361Message("a.com", address, "https://a.com", chain.id, "1", "2026-12-10")
            adapter.login(address, message, host)
            val signature = host.next() as String
            // The signature must fit the message's text and no other.
            assertTrue(adapter.verify(address, signature, "$message") && !adapter.verify(address, signature, "hi"))
            disconnect()
        }
    }

    @Test
    fun requestHandsTheNodesResultOrErrorToTheCallback() {
        Dispatchers.setMain(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
        connect()
        adapter.request("", "eth_chainId", null, host)
        answers("0x1")
        connect(ChainInfo.solana)
        adapter.request("", "eth_chainId", null, host)
        // On Solana the node's error code comes through as Custom.
        answers("Custom -32601")
    }

    @Suppress("DEPRECATION")
    @Test
    fun evmSendsTransactionsAndSignsTypedDataOnly() {
        val address = connect()
        adapter.signAndSendTransaction(address, "0x01", FeeMode.NATIVE, host)
        adapter.signAndSendTransaction(address, "0x01", host, 1)
        adapter.signAndSendTransaction(address, ITransactionData { "0x01" }, host)
        adapter.signTypedData(address, "0x01", host)
        adapter.signTypedDataUnique(address, "0x01", host)
        // Each of the five answers is a signature over the single byte 0x01, which verify is given
        // as text.
        repeat(5) { signed(address, "\u0001") }
        adapter.signTransaction(address, "0x01", host)
        adapter.signAllTransactions(address, arrayOf("0x01"), host)
        // Plain signing and batch signing are both refused on EVM.
        answers("UnSupportMethod 10004", "UnSupportMethod 10004")
    }

    @Test
    fun solanaSignsTransactionsOneEachAndRefusesTypedData() {
        val address = connect(ChainInfo.solana)
        adapter.signTransaction(address, ITransactionData { tx }, host)
        signed(address, "tx")
        adapter.signAllTransactions(address, listOf(ITransactionData { tx }), host)
        adapter.signAllTransactions(address, arrayOf(tx, tx), host)
        assertEquals(listOf(1, 2), List(2) { (host.next() as List<*>).size })
        adapter.signAllTransactions(address, emptyArray(), host)
        adapter.signTypedDataUnique(address, "{}", host)
        // An empty batch is expected to fail as Params, and typed data on Solana as
        // UnSupportMethod.
        answers("Params 10005", "UnSupportMethod 10004")
    }
}
