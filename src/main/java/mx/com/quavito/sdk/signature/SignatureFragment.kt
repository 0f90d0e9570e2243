/*
 * Captures a hand-drawn signature and returns it to the hosting activity as the path of a PNG
 * file. Clear wipes the pad, while Next goes through saveImage, which first makes sure
 * write-storage permission is held and then saves only a non-empty signature. Saving writes the
 * pad's transparent bitmap to one fixed file in app-private storage, so it overwrites any earlier
 * signature. It then sets RESULT_OK with the path under the extra np_sdk_signature_path and
 * finishes the activity. A granted permission result calls saveImage again, so the save goes on
 * without a second tap.
 */
package mx.com.quavito.sdk.signature

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.gcacace.signaturepad.views.SignaturePad
import mx.com.quavito.sdk.R
import sdk.SdkConfigPrefs
import sdk.SdkSettings
import java.io.File
import java.io.FileOutputStream

class SignatureFragment : Fragment() {


	private val sdkPrefs: SdkSettings by lazy { SdkConfigPrefs(requireContext()) }

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_np_sdk_signature, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<Button>(R.id.npSdkClearAction)!!.setOnClickListener {
			requireView().findViewById<SignaturePad>(R.id.signaturePad)!!.clear()
		}
		requireView().findViewById<Button>(R.id.npSdkNextAction)!!.setOnClickListener {
			saveImage()
		}
	}

	private fun saveImage(){
		// Permission is checked before anything is saved: if it is missing, the request is made
		// and the save waits for onRequestPermissionsResult. With permission held but an empty
		// pad, nothing happens and the activity stays open.
		if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISION_REQUEST_CODE)
		} else if(!requireView().findViewById<SignaturePad>(R.id.signaturePad)!!.isEmpty) {
			generateSignatureBitmap()
		}
	}

	private fun generateSignatureBitmap() {
		val signaturePad = requireView().findViewById<SignaturePad>(R.id.signaturePad)!!
		val signatureBitmap = signaturePad.transparentSignatureBitmap
		val signaturePath = saveSignature(signatureBitmap)

		// The bitmap is recycled only after saveSignature has written it to disk, since the caller
		// receives just the file path.
		signatureBitmap.recycle()

		requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
			putExtra("np_sdk_signature_path", signaturePath)
		})
		requireActivity().finish()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Only the first grant is checked because exactly one permission was requested; a denial
		// or an empty result leaves the screen as it is.
		if (requestCode == PERMISION_REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			saveImage()
		}
	}

	private fun saveSignature(signature: Bitmap): String {
		val dir = File(requireContext().filesDir, "npm_images")
		if(!dir.exists()) dir.mkdirs()
		val file = File(dir, "np_sdk_signture.png")
		val fOut = FileOutputStream(file)
		signature.compress(Bitmap.CompressFormat.PNG, 15, fOut)
		fOut.flush()
		fOut.close()
		return file.absolutePath
	}

	companion object {
		private val TAG = javaClass.simpleName
		private const val PERMISION_REQUEST_CODE = 102
	}
}
