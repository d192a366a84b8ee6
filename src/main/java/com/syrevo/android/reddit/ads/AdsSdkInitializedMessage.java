package com.syrevo.android.reddit.ads;

// Message posted once the ads SDK is initialized.
public class AdsSdkInitializedMessage {
}
