/*
 * Declares accessors for the SDK's shared configuration: POS and store ids, user credentials, the
 * two access tokens, the card reader's name and address, whether a signature is required, and
 * three service URLs. The URL setters take a ConfigSdk rather than a String, while the matching
 * getters return plain Strings.
 */
package sdk;

import mx.com.quavito.sdk.listener.ConfigSdk;

/**
 * Interfaz para acceder a la configuración general del SDK.
 */
public interface SdkSettings {
    public String getPosId();
    public void setPosId(String posId);
    public String getNpmApiUrl();
    public void setPassword(String password);
    public String getUserName();
    public void setAccessToken(String accessToken);
    public String getApiUrl();
    public void setUserName(String userName);
    public void setReaderAddress(String readerAddress);
    public void setNpmAccessToken(String npmAccessToken);
    public void setReaderName(String readerName);
    public String getNpmAccessToken();
    public String getReaderName();
    public String getReportsUrl();
    public String getAccessToken();
    public String getReaderAddress();
    public String getPassword();
    public void setApiUrl(ConfigSdk configSdk);
    public void setSignatureRequired(boolean signatureRequired);
    public boolean isSignatureRequired();
    public void setReportsUrl(ConfigSdk configSdk);
    public void setNpmApiUrl(ConfigSdk configSdk);

    void setStoreId(int storeId);

    int getStoreId();
}
