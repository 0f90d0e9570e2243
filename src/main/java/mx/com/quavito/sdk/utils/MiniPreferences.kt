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
     * Stores the config's reports, API and npm-api URLs, then the user name and password.
     */
    override fun setInitializeSDK(userName: String,password: String,config: ConfigSdk) {
        sdkPrefs.setReportsUrl(config)
        sdkPrefs.setApiUrl(config)
        sdkPrefs.setNpmApiUrl(config)
        sdkPrefs.userName = userName
        sdkPrefs.password = password
    }

}
