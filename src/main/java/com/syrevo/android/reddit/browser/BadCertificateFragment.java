package com.syrevo.android.reddit.browser;

/**
 * Takes the place of a native viewer that could not load its link (a bad HTTPS certificate, a
 * missing or broken image): the same link, from the same arguments, as a web page, where the
 * WebView shows what the server answered.
 */
public class BadCertificateFragment extends WebBrowserFragment {
}
