/*
 * Holds per-store settings: rules for a reference (character type, letter case, spaces, special
 * characters, maximum length, regex and type), on/off flags for tips, cashiers, cash and monthly
 * financing, and the lists of cashiers and providers.
 */
package mx.com.quavito.sdk.api.models.transactions

data class StoreConfig(
    val usesReference: Boolean,
    val referenceRequired: Boolean,
    val referenceAllowedCharacterType: Int,
    val referenceAllowedLetterCase: Int,
    val referenceAllowsSpaces: Boolean,
    val referenceAllowsSpecialCharacters: Boolean,
    val referenceMaximumLength: Int,
    val referenceRegex: String,
    val referenceType: Int,
    val usesTip: Boolean,
    val usesCashiers: Boolean,
    val usesCash: Boolean,
    val monthlyFinancing: Boolean,
    val users: List<Cashier>,
    val providers: List<Provider>
)
