package com.syrevo.android.reddit.links;

import java.util.ArrayList;

/**
 * Text whose rendering collects the links and the user mentions it contains. The lists are filled
 * while the text is rendered.
 */
public interface LinkContainer {

    ArrayList<String> getCollectedLinks();

    ArrayList<String> getCollectedMentions();
}
