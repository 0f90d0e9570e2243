package sdk;

import mx.com.quavito.sdk.prefs.data.ReverseModel;
import mx.com.quavito.sdk.prefs.data.TransactionModel;

/**
 * Interfaz para acceder a la información de transacción.
 */
public interface TransactionStore {
    public void setAmount(String amount);
    public void setMerchant(String merchantId);
    public void setCardNumber(String cardNumber);
    public void setStatus(String status);
    /**
     * The boolean parameter is named status, while setStatus takes a separate String status.
     */
    public void setApproved(boolean status);
    /**
     * All arguments are Strings, so callers must keep the order status, reference, ticket, amount,
     * merchantId, cardNumber. A swap still compiles.
     */
    public void saveTransaction(String status, String reference, String ticket, String amount, String merchantId, String cardNumber);
    public ReverseModel getReverse();
    public TransactionModel getTransaction();
    public boolean isPending();
    public void clear2();
    public String getTicket();
    public String getMessage();

    void setReference(String reference);

    String getReference();
}
