/*
 * Source of a list of name strings.
 */
package com.syrevo.android.reddit.things;

import java.util.List;

public interface NameListSource {

    List<String> getNames();
}
