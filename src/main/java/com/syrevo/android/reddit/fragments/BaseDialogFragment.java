package com.syrevo.android.reddit.fragments;

/**
 * Base of the app's dialog fragments: a SafeDialogFragment, so showing one after the host has
 * saved its state does not throw.
 */
public abstract class BaseDialogFragment extends SafeDialogFragment {
}
