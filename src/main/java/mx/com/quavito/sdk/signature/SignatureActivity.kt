/*
 * Shows the signature screen: onCreate only inflates its layout, so any drawing or result handling
 * comes from what that layout holds.
 */
package mx.com.quavito.sdk.signature

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import mx.com.quavito.sdk.R

class SignatureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_np_sdk_signature)
    }
}
