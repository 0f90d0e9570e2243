package emv2;

/**
 * The card reader's controls, as NpTransactions drives them.
 */
public interface ActionListener {
    public void sendOnlineResult(String transaction);
    public void cancel();
    public void connect();
    public void reset();
}
