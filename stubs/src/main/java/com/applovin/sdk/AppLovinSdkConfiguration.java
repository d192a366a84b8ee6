// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (the AppLovin SDK is not served by any
// registry): the configuration of an SDK that serves no ads, for which GDPR consent does not apply.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.DOES_NOT_APPLY;
    }
}
