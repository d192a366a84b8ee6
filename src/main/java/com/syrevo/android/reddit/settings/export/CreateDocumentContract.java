package com.syrevo.android.reddit.settings.export;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Asks the system picker for a new zip document; the input is the suggested file name.
 */
public class CreateDocumentContract extends ActivityResultContracts.CreateDocument {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull String input) {
        return super.createIntent(context, input).setType("application/zip");
    }
}
