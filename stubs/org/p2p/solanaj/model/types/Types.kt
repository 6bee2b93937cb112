// Stand-in for Particle's solanaj RPC response.
package org.p2p.solanaj.model.types

class RpcResponse<T>(val result: T?, val error: Error?) {
    class Error(val code: Long, val message: String)
}
