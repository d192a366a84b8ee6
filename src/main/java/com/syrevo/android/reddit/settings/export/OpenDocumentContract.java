/*
 * Builds the open-document request and turns the picker's reply into the chosen document's URI.
 */
package com.syrevo.android.reddit.settings.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Asks the system picker for an existing zip document to open; gives null when cancelled.
 */
public class OpenDocumentContract extends ActivityResultContract<Void, Uri> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Void input) {
        // CATEGORY_OPENABLE limits the choice to documents that can be opened as a stream, which
        // is how ImportTask reads them.
        return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/zip");
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // A reply without an intent also gives null, like a cancelled pick.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getData();
    }
}
