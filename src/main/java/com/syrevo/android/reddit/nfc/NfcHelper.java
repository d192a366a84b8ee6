package com.syrevo.android.reddit.nfc;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

public class NfcHelper {

    /**
     * Shares the Uri the provider shows at that moment over Android Beam. Does nothing on devices
     * without NFC; nothing is pushed while the provider has no Uri.
     */
    @SuppressWarnings("deprecation")
    public static void enableBeam(Activity activity, final UriProvider uriProvider) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter == null) {
            return;
        }
        nfcAdapter.setNdefPushMessageCallback(event -> {
            Uri uri = uriProvider.getUri();
            return uri != null ? new NdefMessage(NdefRecord.createUri(uri)) : null;
        }, activity);
    }
}
