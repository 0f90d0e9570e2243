package com.renvefen.aplicacionimpresora;

import android.app.ProgressDialog;

/**
 * ConectarExtSinDiag with the caller's ProgressDialog shown while the request runs. The dialog is
 * dismissed before DatosContenido or timeout() is called, so overrides need not close it.
 */
public class ConectarExtDiag extends ConectarExtSinDiag {

    private final ProgressDialog progress;

    public ConectarExtDiag(ProgressDialog progress, String data, String url) {
        super(data, url);
        this.progress = progress;
    }

    @Override
    protected void onPreExecute() {
        progress.show();
    }

    @Override
    protected void onPostExecute(String regreso) {
        progress.dismiss();
        super.onPostExecute(regreso);
    }
}
