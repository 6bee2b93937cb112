// Stand-in for the chain's RPC node.
package com.connect.common.repo

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import network.particle.chains.ChainInfo
import org.p2p.solanaj.rpc.types.RpcResponse

class RpcRepository(private val url: String) {
    private val responses = Moshi.Builder().build().adapter<RpcResponse<String>>(Types.newParameterizedType(RpcResponse::class.java, String::class.java))

    /**
     * Ignores params and sends nothing, unlike a repository that queries the node.
     */
    fun rpc(method: String, params: List<Any>?): RpcResponse<String> {
        val answer = if (url.endsWith("/evm-chain/") && method == "eth_chainId") "\"result\":\"0x${ChainInfo.ethereum.id.toString(16)}\""
            else "\"error\":{\"code\":-32601,\"message\":\"the method $method does not exist\"}"
        return responses.fromJson("{\"jsonrpc\":\"2.0\",$answer,\"id\":\"1\"}")!!
    }
}
