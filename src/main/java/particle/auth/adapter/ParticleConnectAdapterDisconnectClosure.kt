package particle.auth.adapter

import com.connect.common.DisconnectCallback
import com.connect.common.model.ConnectError
import com.particle.base.data.WebServiceCallback
import com.particle.base.data.WebServiceError

/** Tells the callback that the user is logged out, or hands it the service's error. */
internal class ParticleConnectAdapterDisconnectClosure(
    private val callback: DisconnectCallback,
) : WebServiceCallback<Boolean> {
    override fun success(output: Boolean) {
        // The Boolean is not read, so a false result still reports disconnected.
        callback.onDisconnected()
    }

    override fun failure(errMsg: WebServiceError) {
        // The service's own code and message are passed on as Custom.
        callback.onError(ConnectError.Custom(errMsg.code, errMsg.message))
    }
}
