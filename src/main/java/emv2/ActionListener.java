package emv2;

/**
 * Events arrive as plain strings, so sender and listener must agree on their values.
 */
public interface ActionListener {
    public void onEvent(String event);
    public void start();
    public void stop();
    public void reset();
}
