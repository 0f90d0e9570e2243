package com.renvefen.aplicacionimpresora;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs form data (already URL-encoded by the caller) to a URL off the UI thread, with no dialog.
 * On the UI thread it then hands the reply to DatosContenido, or calls timeout() when the server
 * does not answer. Both do nothing here; callers override them, or use the task as it is when the
 * reply does not matter.
 */
public class ConectarExtSinDiag extends AsyncTask<Void, Void, String> {

    // Connect and read timeouts, in ms. A server silent for longer gets timeout().
    private static final int TIEMPO_ESPERA = 15000;

    private final String data;
    private final String url;

    public ConectarExtSinDiag(String data, String url) {
        this.data = data;
        this.url = url;
    }

    /** Takes the caller's dialog but never shows it: this variant runs without one. */
    public ConectarExtSinDiag(ProgressDialog progress, String data, String url) {
        this(data, url);
    }

    /** Returns the reply body (an error status's body too), or null when no reply came. */
    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoOutput(true);
            con.setConnectTimeout(TIEMPO_ESPERA);
            con.setReadTimeout(TIEMPO_ESPERA);
            OutputStream wr = con.getOutputStream();
            wr.write(data.getBytes(StandardCharsets.UTF_8));
            wr.close();

            InputStream is = con.getResponseCode() != HttpURLConnection.HTTP_OK ? con.getErrorStream() : con.getInputStream();
            StringBuilder response = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            return response.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String regreso) {
        if (regreso == null) {
            timeout();
        } else {
            DatosContenido(regreso);
        }
    }

    /** The server's reply, on the UI thread. */
    public void DatosContenido(String regreso) {
    }

    /** The server did not answer in time (or could not be reached), on the UI thread. */
    public void timeout() {
    }
}
