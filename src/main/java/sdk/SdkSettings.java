package sdk;

import mx.com.quavito.sdk.listener.ConfigSdk;

/**
 * Interfaz para acceder a la configuración general del SDK.
 */
public interface SdkSettings {
    public String getMerchantId();
    public void setMerchantId(String merchantId);
    public String getTerminalId();
    public void setTerminalId(String terminalId);
    public String getUrl();
    public void setUrl(String url);
    public String getSecret();
    public void setSecret(String secret);
    /**
     * setApiKey has no matching getter in this interface, so a stored key can't be read back
     * through it.
     */
    public void setApiKey(String apiKey);
    public void setUser(String user);
    public void setPassword(String password);
    public String getUser();
    public String getPassword();
    public String getCurrency();
    public String getLanguage();
    public String getCountry();
    public String getTimezone();
    public void setConfig(ConfigSdk configSdk);
    public void setDebugMode(boolean debugMode);
    public boolean isOnline();
    public void setDefaultConfig(ConfigSdk configSdk);
    public void setActiveConfig(ConfigSdk configSdk);

    void setRetries(int retries);

    int getRetries();
}
