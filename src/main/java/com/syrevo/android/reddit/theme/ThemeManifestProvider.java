/*
 * Supplies a ThemeManifest to callers through its single getter.
 */
package com.syrevo.android.reddit.theme;

import com.syrevo.android.reddit.theme.manifest.ThemeManifest;

public interface ThemeManifestProvider {

    ThemeManifest getThemeManifest();
}
