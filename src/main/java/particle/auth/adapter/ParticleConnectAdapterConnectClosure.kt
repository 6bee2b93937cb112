/*
 * Serves as the sign-in service's callback for connect: a success is read from the adapter rather
 * than from the returned user, and a failure keeps the service's code and message.
 */
package particle.auth.adapter

import com.connect.common.ConnectCallback
import com.connect.common.model.ConnectError
import com.particle.base.data.WebServiceCallback
import com.particle.base.data.WebServiceError
import com.particle.base.model.UserInfo

/** Hands the callback the user's account on the active chain, or the service's error. */
internal class ParticleConnectAdapterConnectClosure(
    private val callback: ConnectCallback,
    private val adapter: ParticleConnectAdapter,
) : WebServiceCallback<UserInfo> {
    override fun success(output: UserInfo) {
        // Only the first account is answered; an empty list gives UnSupportChain instead.
        adapter.getAccounts().firstOrNull()?.let(callback::onConnected)
            ?: callback.onError(ConnectError.UnSupportChain())
    }

    override fun failure(errMsg: WebServiceError) {
        callback.onError(ConnectError.Custom(errMsg.code, errMsg.message))
    }
}
