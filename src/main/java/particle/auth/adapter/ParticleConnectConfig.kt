package particle.auth.adapter

import androidx.annotation.Keep
import com.connect.common.ConnectConfig
import com.particle.base.model.LoginPrompt
import com.particle.base.model.LoginType
import com.particle.base.model.SupportAuthType

/**
 * Particle Auth configuration data class
 *
 * Holds the login type, supported auth types, preset phone or email account and login prompt.
 */
@Keep
data class ParticleConnectConfig(
    val loginType: LoginType = LoginType.EMAIL,
    val supportAuthTypeValues: Int = SupportAuthType.ALL.value,
    val phoneOrEmailAccount: String = "",
    val prompt: LoginPrompt? = null
) : ConnectConfig
