package particle.auth.adapter

import com.connect.common.RequestCallback
import com.connect.common.model.ConnectError
import kotlinx.coroutines.CoroutineScope
import org.p2p.solanaj.rpc.types.RpcResponse

/** Hands an RPC response to the callback: its error if one is set, otherwise its result. */
internal class ParticleConnectAdapterRequestClosure(
    private val response: RpcResponse<String>,
    private val callback: RequestCallback,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An error takes precedence; the result is read only when no error is set.
        val err = response.error
        if (err != null) {
            // The RPC code is narrowed to Int; a node's -32601 arrives as Custom -32601.
            callback.onError(ConnectError.Custom(err.code.toInt(), err.message))
        } else {
            // The result may be null, which onRequestCallback accepts.
            callback.onRequestCallback(response.result)
        }
    }
}
