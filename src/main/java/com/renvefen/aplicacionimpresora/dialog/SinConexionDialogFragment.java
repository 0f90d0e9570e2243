package com.renvefen.aplicacionimpresora.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The notice the screens show (tag "missiles") when a ConectarExt request times out: the server
 * did not answer.
 */
public class SinConexionDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Sin conexión")
                .setMessage("El servidor no respondió. Revise la conexión e intente de nuevo.")
                .setPositiveButton("Aceptar", null)
                .create();
    }
}
