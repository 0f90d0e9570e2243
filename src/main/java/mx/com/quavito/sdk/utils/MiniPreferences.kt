package mx.com.quavito.sdk.utils

import android.content.Context
import mx.com.quavito.sdk.listener.ConfigSdk
import mx.com.quavito.sdk.listener.IMiniPreferences
import sdk.SdkConfigPrefs
import sdk.SdkSettings

class MiniPreferences(mContext: Context): IMiniPreferences {

    private val TAG = "MiniPreferences"

    private val sdkPrefs: SdkSettings = SdkConfigPrefs(mContext)

    /**
     * One config is written to the default, current and active slots, so all three start equal.
     * userName is stored as secret and password as terminalId.
     */
    override fun setInitializeSDK(userName: String,password: String,config: ConfigSdk) {
        sdkPrefs.setDefaultConfig(config)
        sdkPrefs.setConfig(config)
        sdkPrefs.setActiveConfig(config)
        sdkPrefs.secret = userName
        sdkPrefs.terminalId = password
    }

}
