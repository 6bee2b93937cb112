// Stand-in for Particle's fee mode.
package com.particle.base.iaa

enum class FeeMode { NATIVE }
