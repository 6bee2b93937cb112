/*
 * Wraps the service's batch-signing answer so the host gets it only when it covers the whole
 * batch; only counts are compared, not the order or content of the signatures.
 */
package particle.auth.adapter

import com.connect.common.SignAllCallback
import com.connect.common.model.ConnectError
import com.particle.base.data.WebServiceCallback
import com.particle.base.data.WebServiceError

/** Hands the callback one signed transaction for each transaction sent, else a Params error. */
internal class ParticleConnectAdapterSignAllTransactionsClosure(
    private val transactions: List<*>,
    private val callback: SignAllCallback,
) : WebServiceCallback<List<String>> {
    constructor(transactions: Array<String>, callback: SignAllCallback) : this(transactions.toList(), callback)

    override fun success(output: List<String>) {
        // Two transactions answered with one signature give Params; an empty batch passes only if
        // the answer is empty too.
        if (output.size == transactions.size) {
            callback.onSigned(output)
        } else {
            callback.onError(ConnectError.Params())
        }
    }

    override fun failure(errMsg: WebServiceError) {
        callback.onError(ConnectError.Custom(errMsg.code, errMsg.message))
    }
}
