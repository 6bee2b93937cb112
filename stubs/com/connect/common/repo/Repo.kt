// Stand-in for the chain's RPC node.
package com.connect.common.repo

import network.particle.chains.ChainInfo
import org.p2p.solanaj.model.types.RpcResponse

class RpcRepository(private val url: String) {
    fun rpc(method: String, params: List<Any>?): RpcResponse<String> =
        if (url.endsWith("/evm-chain/") && method == "eth_chainId") RpcResponse("0x" + ChainInfo.ethereum.id.toString(16), null)
        else RpcResponse(null, RpcResponse.Error(-32601, "the method $method does not exist"))
}
