// Stand-in for Particle's SDK settings.
package com.particle.base

import network.particle.chains.ChainInfo

object ParticleNetwork {
    var chainInfo: ChainInfo = ChainInfo.ethereum
}
