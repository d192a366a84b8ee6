// Stand-in for the old support library's AccessibilityEventCompat, which the Snackbar library
// (com.nispok.snackbar) calls; only the member it calls.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityEventCompat {

    private AccessibilityEventCompat() {}

    public static AccessibilityRecordCompat asRecord(AccessibilityEvent event) {
        return new AccessibilityRecordCompat(event);
    }
}
