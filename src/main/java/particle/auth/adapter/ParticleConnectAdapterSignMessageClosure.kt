/*
 * Adapts a string-answering service callback to the host's callbacks: the constructor fixes where
 * a success goes, onSigned for a SignCallback or onTransaction for a TransactionCallback, while
 * every failure reaches onError as a Custom error with the service's code and message.
 */
package particle.auth.adapter

import com.connect.common.ErrorCallback
import com.connect.common.SignCallback
import com.connect.common.TransactionCallback
import com.connect.common.model.ConnectError
import com.particle.base.data.WebServiceCallback
import com.particle.base.data.WebServiceError

/** Hands the callback the service's signature or sent transaction's id, or its error. */
internal class ParticleConnectAdapterSignMessageClosure(
    private val callback: ErrorCallback,
    private val answer: (String) -> Unit,
) : WebServiceCallback<String> {
    constructor(callback: SignCallback) : this(callback, callback::onSigned)

    constructor(callback: TransactionCallback) : this(callback, callback::onTransaction)

    override fun success(output: String) {
        // The string is passed on unchecked, even if empty.
        answer(output)
    }

    override fun failure(errMsg: WebServiceError) {
        callback.onError(ConnectError.Custom(errMsg.code, errMsg.message))
    }
}

/**
 * These aliases add no behaviour; each is this same class, so any change here affects all six
 * names.
 */
internal typealias ParticleConnectAdapterSignMessageUniqueClosure = ParticleConnectAdapterSignMessageClosure
internal typealias ParticleConnectAdapterSignTypedDataClosure = ParticleConnectAdapterSignMessageClosure
internal typealias ParticleConnectAdapterSignTypedDataUniqueClosure = ParticleConnectAdapterSignMessageClosure
internal typealias ParticleConnectAdapterSignTransactionClosure = ParticleConnectAdapterSignMessageClosure
internal typealias ParticleConnectAdapterSignAndSendTransactionClosure = ParticleConnectAdapterSignMessageClosure
