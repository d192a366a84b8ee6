/*
 * A SAX handler that scrapes link karma, comment karma and trophies from a user profile HTML page
 * into profileInfo. Outside the trophy table it flags an element whose class is "karma" or
 * contains "comment-karma", and characters() parses the first text chunk after each flag as a
 * number. Inside the table of class "trophy-table", each trophy-info cell starts a new TrophyHtml,
 * which later icon, name and description elements fill in. A trophy is added when the next one
 * starts or the table closes. Once the table is done, the next table start throws
 * ProfileParseStopException to end parsing early.
 */
package com.syrevo.android.reddit.user.html;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class ProfileHtmlHandler extends DefaultHandler {
    /**
     * Digits and minus signs survive, so "1,234 points" becomes "1234" and "-5" stays negative.
     */
    private static final Pattern nonDigitPattern = Pattern.compile("[^0-9\\-]");
    /**
     * Package-visible so the loader can read the result after parsing.
     */
    final ProfileHtmlInfo profileInfo = new ProfileHtmlInfo();
    private TrophyHtml currentTrophy;
    private boolean inTrophyTable;
    private boolean trophyTableDone;
    private boolean inKarma;
    private boolean karmaParsed;
    private boolean inCommentKarma;
    private boolean commentKarmaParsed;
    private boolean inTrophyName;
    private boolean inTrophyDescription;

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws ProfileParseStopException {

        if (!inTrophyTable) {
            if ("table".equals(localName)) {
                if ("trophy-table".equals(attributes.getValue("class"))) {
                    inTrophyTable = true;
                    trophyTableDone = false;
                } else if (trophyTableDone) {
                    throw new ProfileParseStopException();
                }
            } else if (!inKarma || !inCommentKarma) {
                final String classAttr = attributes.getValue("class");
                if (classAttr != null) {
                    if ("karma".equals(classAttr)) {
                        inKarma = true;
                    } else if (classAttr.contains("comment-karma")) {
                        inCommentKarma = true;
                    }
                }
            }
            return;
        }

        if (trophyTableDone) {
            return;
        }
        final String classAttr = attributes.getValue("class");

        if ("td".equals(localName) && "trophy-info".equals(classAttr)) {
            // Finishes the previous trophy before the new cell replaces it.
            if (currentTrophy != null) {
                profileInfo.getTrophies().add(currentTrophy);
            }
            currentTrophy = new TrophyHtml();

        } else if ("img".equals(localName) && "trophy-icon".equals(classAttr)) {
            Uri iconUri = Uri.parse(attributes.getValue("src"));
            if (TextUtils.isEmpty(iconUri.getScheme())) {
                // Ensure icon URI has a scheme, assuming it is an HTTP scheme
                iconUri = iconUri.buildUpon().scheme("http").build();
            }
            // Attached to the trophy started by the latest trophy-info cell.
            currentTrophy.setIconUri(iconUri);

        } else if ("trophy-name".equals(classAttr)) {
            inTrophyName = true;

        } else if ("trophy-description".equals(classAttr)) {
            inTrophyDescription = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        if (inTrophyTable && !trophyTableDone) {
            // The first closing table tag seen inside the trophy table ends it.
            if ("table".equals(localName)) {
                if (currentTrophy != null) {
                    profileInfo.getTrophies().add(currentTrophy);
                    currentTrophy = null;
                }

                // Setting this makes the next table start in startElement throw the stop
                // exception.
                trophyTableDone = true;
                inTrophyTable = false;
            }
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
        if (inKarma && !karmaParsed) {
            String karmaText = new String(ch, start, length);
            String karmaNumeric = nonDigitPattern.matcher(karmaText).replaceAll("");
            // Text with no digits leaves an empty string, and Long.parseLong then throws
            // NumberFormatException.
            profileInfo.setKarma(Long.parseLong(karmaNumeric));
            karmaParsed = true;

        } else if (inCommentKarma && !commentKarmaParsed) {
            String karmaText = new String(ch, start, length);
            String karmaNumeric = nonDigitPattern.matcher(karmaText).replaceAll("");
            profileInfo.setCommentKarma(Long.parseLong(karmaNumeric));
            commentKarmaParsed = true;

        } else if (inTrophyName) {
            String trophyName = new String(ch, start, length);
            currentTrophy.setName(trophyName);
            // The flag is cleared after the first chunk, so only that chunk becomes the name.
            inTrophyName = false;

        } else if (inTrophyDescription) {
            String description = new String(ch, start, length);
            currentTrophy.setDescription(description);
            inTrophyDescription = false;
        }
    }
}
