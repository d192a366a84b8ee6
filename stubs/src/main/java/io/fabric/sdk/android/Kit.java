// Stand-in for the crash-reporting service's kit type (Fabric): it reports nothing anywhere.
package io.fabric.sdk.android;

public abstract class Kit {
}
