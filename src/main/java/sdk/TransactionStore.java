package sdk;

import mx.com.quavito.sdk.prefs.data.ReverseModel;
import mx.com.quavito.sdk.prefs.data.TransactionModel;

/**
 * Interfaz para acceder a la información de transacción.
 */
public interface TransactionStore {
    public void setOrderId(String orderId);
    public void setSignaturePath(String signaturePath);
    public void setCardholderPresentCode(String cardholderPresentCode);
    public void saveReverse(String terminalId);
    public void setPending(boolean pending);
    /**
     * All arguments are Strings, so callers must keep the order emvTagsEncType, emvTags, track1,
     * track2, ksn, cardHolderName. A swap still compiles.
     */
    public void saveTransaction(String emvTagsEncType, String emvTags, String track1, String track2, String ksn, String cardHolderName);
    public ReverseModel getReverse();
    public TransactionModel getTransaction();
    public boolean isPending();
    public void clear();
    public String getOrderId();
    public String getSignaturePath();

    void setReverse(String reverse);

    String getCardholderPresentCode();
}
