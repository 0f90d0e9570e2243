package sdk

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import mx.com.quavito.sdk.prefs.data.ReverseModel
import mx.com.quavito.sdk.prefs.data.TransactionModel

class TransactionPrefs(mContext: Context) : TransactionStore
{
    val prefs: SharedPreferences = mContext.applicationContext.getSharedPreferences("mx.com.quavito.sdk.local_storage.transactions", Context.MODE_PRIVATE)

    override fun saveTransaction(emvTagsEncType: String, emvTags: String, track1: String, track2: String, ksn: String, cardHolderName: String)
    {
        prefs.edit().apply {
            putString(EMV_TAGS_ENC_TYPE, emvTagsEncType)
        }.commit()

        prefs.edit().apply {
            putString(EMV_TAGS_KEY, emvTags)
        }.commit()

        prefs.edit().apply {
            putString(TRACK_1_KEY, track1)
        }.commit()

        prefs.edit().apply {
            putString(TRACK_2_KEY, track2)
        }.commit()

        prefs.edit().apply {
            putString(TOKEN_KSN, ksn)
        }.commit()

        prefs.edit().apply {
            putString(EMV_HOLDER_NAME, cardHolderName)
        }.commit()
    }

    override fun getTransaction(): TransactionModel
    {
        return TransactionModel(
            prefs.getString(EMV_TAGS_ENC_TYPE, null)!!,
            prefs.getString(EMV_TAGS_KEY, null)!!,
            prefs.getString(TRACK_1_KEY, null)!!,
            prefs.getString(TRACK_2_KEY, null)!!,
            prefs.getString(TOKEN_KSN, null)!!,
            prefs.getString(EMV_HOLDER_NAME, null)!!)
    }

    override fun getReverse(): ReverseModel
    {
        val gson = Gson()
        val json = prefs.getString(REVERSE, null)!!

        return gson.fromJson(json, ReverseModel::class.java)
    }

    override fun getReference(): String
    {
        return prefs.getString(REFERENCE_KEY, "")!!
    }

    override fun isPending(): Boolean
    {
        return prefs.getBoolean(TRANS_STATUS_KEY, false)
    }

    override fun getTicket(): String
    {
        return prefs.getString(TRANS_ID_KEY, null)!!
    }

    override fun getMessage(): String?
    {
        return prefs.getString(SIGNATURE_PATH_KEY, null)
    }

    override fun setStatus(terminalId: String)
    {
        val model = ReverseModel(
            prefs.getString(EMV_TAGS_ENC_TYPE, null)!!,
            prefs.getString(EMV_TAGS_KEY, null)!!,
            prefs.getString(TRANS_ID_KEY, null)!!,
            prefs.getString(TRACK_1_KEY, null)!!,
            prefs.getString(TRACK_2_KEY, null)!!,
            prefs.getString(TOKEN_KSN, null)!!,
            prefs.getString(REFERENCE_KEY, "")!!,
            prefs.getString(EMV_HOLDER_NAME, null)!!,
            terminalId)

        val gson = Gson()
        val json = gson.toJson(model)

        setReference(json)
    }

    override fun setCardNumber(value: String)
    {
        prefs.edit().apply {
            putString(REFERENCE_KEY, value)
        }.commit()
    }

    override fun setAmount(value: String)
    {
        prefs.edit().apply {
            putString(TRANS_ID_KEY, value)
        }.commit()
    }

    override fun setReference(value: String)
    {
        prefs.edit().apply {
            putString(REVERSE, value)
        }.commit()
    }

    override fun setMerchant(s: String?)
    {
        prefs.edit().apply {
            putString(SIGNATURE_PATH_KEY, s)
        }.commit()
    }

    override fun setApproved(approved: Boolean)
    {
        prefs.edit().apply {
            putBoolean(STATUS_FAILED_KEY, approved)
        }.commit()
    }

    override fun clear2()
    {
        prefs.edit().clear().apply()
    }

    companion object
    {
        private const val REVERSE = "prefs.reverse"
        private const val EMV_TAGS_KEY = "prefs.emv.Tags"
        private const val EMV_TAGS_ENC_TYPE = "prefs.emv.Tags.Enc.Type"
        private const val TRACK_1_KEY = "prefs.track1"
        private const val TRACK_2_KEY = "prefs.track2"
        private const val TOKEN_KSN = "prefs.ksn"
        private const val EMV_HOLDER_NAME = "prefs.card.Holder.Name"
        private const val TRANS_ID_KEY = "prefs.trans.order.id"
        private const val SIGNATURE_PATH_KEY = "prefs.signature.path"
        private const val REFERENCE_KEY = "prefs.card.holder.code"
        private const val TRANS_STATUS_KEY = "prefs.pending.reverse"
        private const val STATUS_FAILED_KEY = "prefs.pending.reverse"
    }
}
