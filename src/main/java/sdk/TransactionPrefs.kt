/*
 * Keeps the card data of the current transaction in a separate private SharedPreferences file, so
 * it can be read back or packed into a reversal record. saveTransaction stores six card fields;
 * saveReverse combines them with the order id, the cardholder-present code and a terminal id,
 * serializes the result with Gson and stores it under one key, which getReverse deserializes.
 * getTransaction, saveReverse and getReverse need those keys saved first and throw otherwise, and
 * clear empties the whole file.
 */
package sdk

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import mx.com.quavito.sdk.prefs.data.ReverseModel
import mx.com.quavito.sdk.prefs.data.TransactionModel

class TransactionPrefs(mContext: Context) : TransactionStore
{
    val prefs: SharedPreferences = mContext.applicationContext.getSharedPreferences("mx.com.quavito.sdk.local_storage.transactions", Context.MODE_PRIVATE)

    // Each field gets its own editor and synchronous commit, so the six writes are not atomic as a
    // group.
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

    // Every field is asserted non-null, so this throws NullPointerException unless saveTransaction
    // has run since the last clear.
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

    // A missing reversal entry throws at the assertion before Gson parses anything.
    override fun getReverse(): ReverseModel
    {
        val gson = Gson()
        val json = prefs.getString(REVERSE, null)!!

        return gson.fromJson(json, ReverseModel::class.java)
    }

    // Returns empty when no code has been set, the same fallback saveReverse uses.
    override fun getCardholderPresentCode(): String
    {
        return prefs.getString(CARDHOLDER_PRESENT_CODE_KEY, "")!!
    }

    override fun isPending(): Boolean
    {
        return prefs.getBoolean(PENDING_REVERSE_KEY, false)
    }

    // Throws until setOrderId has stored a value.
    override fun getOrderId(): String
    {
        return prefs.getString(TRANS_ID_KEY, null)!!
    }

    override fun getSignaturePath(): String?
    {
        return prefs.getString(SIGNATURE_PATH_KEY, null)
    }

    // Reads the stored transaction instead of taking it as arguments, so saveTransaction and
    // setOrderId must have run first; only the cardholder-present code may be absent, and it
    // defaults to empty. Example: after saveTransaction(...) and setOrderId("A1"),
    // saveReverse("T9") stores one JSON object holding the card fields plus "A1" and "T9".
    override fun saveReverse(terminalId: String)
    {
        val model = ReverseModel(
            prefs.getString(EMV_TAGS_ENC_TYPE, null)!!,
            prefs.getString(EMV_TAGS_KEY, null)!!,
            prefs.getString(TRANS_ID_KEY, null)!!,
            prefs.getString(TRACK_1_KEY, null)!!,
            prefs.getString(TRACK_2_KEY, null)!!,
            prefs.getString(TOKEN_KSN, null)!!,
            prefs.getString(CARDHOLDER_PRESENT_CODE_KEY, "")!!,
            prefs.getString(EMV_HOLDER_NAME, null)!!,
            terminalId)

        val gson = Gson()
        val json = gson.toJson(model)

        // Going through setReverse means this JSON replaces any earlier reversal record.
        setReverse(json)
    }

    override fun setCardholderPresentCode(value: String)
    {
        prefs.edit().apply {
            putString(CARDHOLDER_PRESENT_CODE_KEY, value)
        }.commit()
    }

    override fun setOrderId(value: String)
    {
        prefs.edit().apply {
            putString(TRANS_ID_KEY, value)
        }.commit()
    }

    override fun setReverse(value: String)
    {
        prefs.edit().apply {
            putString(REVERSE, value)
        }.commit()
    }

    override fun setSignaturePath(signaturePath: String?)
    {
        prefs.edit().apply {
            putString(SIGNATURE_PATH_KEY, signaturePath)
        }.commit()
    }

    // Stored independently of the reversal entry; nothing here ties the flag to whether a record
    // is saved.
    override fun setPending(pending: Boolean)
    {
        prefs.edit().apply {
            putBoolean(PENDING_REVERSE_KEY, pending)
        }.commit()
    }

    override fun clear()
    {
        // Unlike the setters, this uses asynchronous apply(), so the removal reaches disk later,
        // though reads through this preferences object see it immediately.
        prefs.edit().clear().apply()
    }

    // These strings are the on-disk keys; renaming one leaves previously saved values unreadable.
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
        private const val CARDHOLDER_PRESENT_CODE_KEY = "prefs.card.holder.code"
        private const val PENDING_REVERSE_KEY = "prefs.pending.reverse"
    }
}
