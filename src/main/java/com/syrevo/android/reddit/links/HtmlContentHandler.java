package com.syrevo.android.reddit.links;

import android.text.TextUtils;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that rebuilds HTML text from TagSoup events. It maps tags through HtmlFormatter's
 * tables and adds list numbers, spoiler markup and table links. State is never reset, so use one
 * instance per parse.
 */
class HtmlContentHandler extends DefaultHandler {
    
    private StringBuilder output = new StringBuilder();

    /**
     * Counts open "a" elements, so the end of the spoiler link can be matched even inside nested
     * links.
     */
    private int linkDepth = 0;

    /** Each spoiler resides in a link, the depth of which is recorded here.
     * A spoiler link's URL is written as "/spoiler"; its title, if any, becomes the spoiler text. */
    private int spoilerLinkDepth = -1;
    private StringBuilder spoilerTitle;
    private boolean omitSpoilerTags = false;

    private int elementDepth = 0;

    // unordered lists can be nested; keep track of the depth of each ul
    private Stack<Integer> ulStack = new Stack<Integer>();
    // ordered lists can be nested; keep track of the depth of each ol
    private Stack<Integer> olStack = new Stack<Integer>();
    // for ordered lists, keep a counter per nesting level for the next item to be shown
    private Stack<Integer> olCounters = new Stack<Integer>();

    /** Counter for the popout links that replace <table>s. */
    private int tableCount = 0;

    /** Whether the line break for the current list item has been written yet. */
    private boolean listItemClosed;
    
    public HtmlContentHandler(boolean omitSpoilerTags) {
        this.omitSpoilerTags = omitSpoilerTags;
    }
    
    @Override
    public void startElement(String uri, String lName, String qName, Attributes attr) {
        // Incremented before the list branches so each ul and ol records its own depth. endElement
        // decrements it last.
        elementDepth++;
        if (HtmlFormatter.startTags.containsKey(lName)) {
            output.append(HtmlFormatter.startTags.get(lName));
        } else if ("a".equals(lName)) {
            linkDepth++;
            
            final String href = attr.getValue("href");
            // Only one spoiler is tracked at a time. While one is open (spoilerLinkDepth != -1), a
            // nested spoiler link is written as a plain link.
            if (href != null && HtmlFormatter.spoilerHrefs.contains(href) && spoilerLinkDepth == -1) {
                spoilerLinkDepth = linkDepth;
                final String title = attr.getValue("title");
                final boolean hasTitle = !TextUtils.isEmpty(title);
                // When we encounter a spoiler, set the href to '/spoiler' for Markdown processing.
                // If the link has a title, the spoiler and its title are written to a separate
                // StringBuilder that is appended when the link closes.
                final StringBuilder target = hasTitle ? (spoilerTitle = new StringBuilder(" ")) : output;
                target.append("<a href=\"/spoiler\">");
                if (!this.omitSpoilerTags) {
                    target.append("<spoiler>");
                }
                if (hasTitle) {
                    target.append(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(title));
                }
            }
            else {
                appendOpenTag(lName, attr);
            }
        } else if ("ul".equals(lName)) {
            // The stored depth lets isInOrderedList tell which open list is innermost.
            ulStack.add(elementDepth);
            // A nested list starts with a break so that it begins below the parent item's text.
            if (listDepth() > 1)
                output.append("<smallx5><br><br></smallx5>");
            
            appendOpenTag(lName, attr);
            
        } else if ("ol".equals(lName)) {
            olStack.add(elementDepth);
            olCounters.add(1);
            if (listDepth() > 1)
                output.append("<smallx5><br><br></smallx5>");
            
            appendOpenTag(lName, attr);
            
        } else if ("li".equals(lName)) {
            listItemClosed = false;

            // if we're in an ordered list, insert the item number
            if (isInOrderedList()) {
                // Reads the innermost ol's counter and stores it plus one. The first item shows
                // "1. ", the next "2. ".
                final int olCounter = olCounters.pop();
                olCounters.push(olCounter + 1);
                // Allow the list item's tag and attributes to be written but insert the prefix before the content
                appendOpenTag(lName, attr);
                // The number is written after the li tag so it falls inside the item.
                output.append(olCounter).append(". ");
            }
            else {
                appendOpenTag(lName, attr);
            }
        } else if ("table".equals(lName)) {
            // Replace the table with a link that shows a popup with the table's content.
            output.append("<smallx5><br><br></smallx5>");
            // Numbered from 0 per handler: the first table links to /redditisfun-popout-0, the
            // second to /redditisfun-popout-1.
            output.append("<rifh2><a href=\"/redditisfun-popout-").append(tableCount++).append("\">[View formatted table]</a></rifh2>");
            
        } else {
            appendOpenTag(lName, attr);
        }
    }
    
    @Override
    public void endElement(String uri, String lName, String qName) {
        // endTags entries take priority over every branch below.
        if (HtmlFormatter.endTags.containsKey(lName)) {
            output.append(HtmlFormatter.endTags.get(lName));
        } else if ("a".equals(lName)) {
            // Only the end of the same link that opened the spoiler closes it. Output order is the
            // link text, then the title buffer, then </spoiler>, then </a>.
            if (linkDepth == spoilerLinkDepth && spoilerLinkDepth != -1) {
                // The spoiler with the link's title goes after the link text.
                if (spoilerTitle != null) {
                    output.append(spoilerTitle);
                    spoilerTitle = null;
                }
                if (!this.omitSpoilerTags) {
                    output.append("</spoiler>");
                }
                spoilerLinkDepth = -1;
            }
            
            appendCloseTag(lName);
            linkDepth--;
        } else if ("ul".equals(lName)) {
            appendCloseTag(lName);
            ulStack.pop();
        } else if ("ol".equals(lName)) {
            appendCloseTag(lName);
            olStack.pop();
            olCounters.pop();
        } else if ("li".equals(lName)) {
            if (!listItemClosed) {
                output.append("<smallx5><br><br></smallx5>");
                listItemClosed = true;
            }
            appendCloseTag(lName);
        } else if (!HtmlFormatter.voidElements.contains(lName)) {
            // void elements get no close tag
            appendCloseTag(lName);
        }
        elementDepth--;
    }
    
    @Override
    public void characters(char ch[], int start, int length) {
        final String escapedCharsJoined = org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(new String(ch, start, length));
        output.append(escapedCharsJoined);
    }

    public String getResult() {
        return output.toString();
    }

    private void appendOpenTag(String lName, Attributes attr) {
        output.append("<").append(lName);
        appendAttributes(attr);
        output.append(">");
    }

    private void appendCloseTag(String lName) {
        output.append("</").append(lName).append(">");
    }

    private void appendAttributes(Attributes attr) {
        int l = attr.getLength();
        for (int i = 0; i < l; ++i) {
            String key = attr.getLocalName(i);
            String value = attr.getValue(i);
            output.append(' ')
                  .append(key).append("=\"").append(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(value)).append('"');
        }
    }

    private int listDepth() {
        return ulStack.size() + olStack.size();
    }

    private boolean isInOrderedList() {
        // The list opened at the greater depth is the innermost. For example, an ol at depth 2
        // inside a ul at depth 1 counts as ordered.
        return !olStack.isEmpty() && (ulStack.isEmpty() || olStack.peek() > ulStack.peek());
    }
}
