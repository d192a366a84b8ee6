/*
 * Thrown by the profile handler to end SAX parsing early; the loader catches and ignores it.
 */
package com.syrevo.android.reddit.user.html;

import org.xml.sax.SAXException;

class ProfileParseStopException extends SAXException {
}
