package com.syrevo.android.reddit.links;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.syrevo.android.reddit.comments.RedditHtmlTagHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Turns HTML into a Spanned. TagSoup first rewrites it into tags that Html.fromHtml and
 * RedditHtmlTagHandler understand. The static tables below are filled once in the static
 * initializer and only read after that.
 */
public class HtmlFormatter {
    private static final String LOG_TAG = HtmlFormatter.class.getSimpleName();
    
    // Maps certain tags to other tags so that Html.fromHtml() and the tag handler
    // can convert them later.
    static final HashMap<String, String> startTags = new HashMap<String, String>();
    /**
     * A tag found in startTags or endTags is replaced by the mapped string and nothing else;
     * HtmlContentHandler's other branches never run for that side of the tag. An empty string
     * drops the tag but keeps its content.
     */
    static final HashMap<String, String> endTags = new HashMap<String, String>();
    static final HashSet<String> spoilerHrefs;
    static final HashSet<String> voidElements; // Elements with no end tag
    
    static {
        startTags.put("code", "<tt>");
        endTags.put("code", "</tt>");
        // Convert <p>s into line breaks after the paragraph.
        startTags.put("p", "");
        endTags.put("p", "<smallx5><br><br></smallx5>");
        // Only the end of pre is mapped, so its start tag is copied through by the handler
        // unchanged.
        endTags.put("pre", "</pre><smallx5><br><br></smallx5>");
        // The table start is not mapped because HtmlContentHandler replaces it with a popout link;
        // the cells are still written through the td and th entries.
        endTags.put("table", "<smallx5><br><br></smallx5>");
        startTags.put("tr", "<smallx5><br><br></smallx5>");
        endTags.put("tr", "");
        startTags.put("td", "");
        endTags.put("td", " ");
        startTags.put("th", "");
        endTags.put("th", " ");

        startTags.put("hr", "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500<smallx5><br><br></smallx5>");
        
        startTags.put("sup", "<sup><small>");
        endTags.put("sup", "</small></sup>");
        
        startTags.put("blockquote", "<rifblockquote>"); // custom tags, handled by the tag handler
        endTags.put("blockquote", "</rifblockquote>");
        startTags.put("h1", "<rifh1>");  // custom heading tags, handled by the tag handler
        startTags.put("h2", "<rifh2>");
        startTags.put("h3", "<rifh3>");
        startTags.put("h4", "<rifh4>");
        startTags.put("h5", "<rifh5>");
        startTags.put("h6", "<rifh6>");
        endTags.put("h1", "</rifh1><smallx5><br><br></smallx5>");
        endTags.put("h2", "</rifh2><smallx5><br><br></smallx5>");
        endTags.put("h3", "</rifh3><smallx5><br><br></smallx5>");
        endTags.put("h4", "</rifh4><smallx5><br><br></smallx5>");
        endTags.put("h5", "</rifh5><smallx5><br><br></smallx5>");
        endTags.put("h6", "</rifh6><smallx5><br><br></smallx5>");
        
        // Only on API 16 do strong and em get a space on each side of the bold and italic tags.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            // pad bold and italic text with spaces on this API level
            startTags.put("strong", " <b>");
            endTags.put("strong", "</b> ");
            startTags.put("em", " <i>");
            endTags.put("em", "</i> ");
        }
        else {
            startTags.put("strong", "<b>");
            endTags.put("strong", "</b>");
            startTags.put("em", "<i>");
            endTags.put("em", "</i>");
        }
        
        // An "a" tag counts as a spoiler only when its href equals one of these strings exactly,
        // case included.
        spoilerHrefs = new HashSet<String>();
        spoilerHrefs.add("/spoiler");
        spoilerHrefs.add("#spoiler");
        spoilerHrefs.add("#spoilers");
        spoilerHrefs.add("/b");
        spoilerHrefs.add("/c");
        spoilerHrefs.add("/d");
        spoilerHrefs.add("/g");
        spoilerHrefs.add("/i");
        spoilerHrefs.add("/m");
        spoilerHrefs.add("/n");
        spoilerHrefs.add("/s");
        spoilerHrefs.add("/t");
        spoilerHrefs.add("/w");
        spoilerHrefs.add("#b");
        spoilerHrefs.add("#g");
        spoilerHrefs.add("#s");
        spoilerHrefs.add("/item");
        spoilerHrefs.add("/dg");
        spoilerHrefs.add("/sp");
        spoilerHrefs.add("/hint");
        spoilerHrefs.add("/answer");
        
        // HtmlContentHandler writes no close tag for these, unless an endTags entry or another
        // branch handles the tag first.
        voidElements = new HashSet<String>();
        voidElements.add("br");
        voidElements.add("hr");
        voidElements.add("img");
        voidElements.add("input");
        voidElements.add("link");
        voidElements.add("meta");
        voidElements.add("area");
        voidElements.add("base");
        voidElements.add("col");
        voidElements.add("command");
        voidElements.add("embed");
        voidElements.add("keygen");
        voidElements.add("param");
        voidElements.add("source");
        voidElements.add("track");
        voidElements.add("wbr");
    }
    
    private HtmlFormatter() {}
    
    public static Spanned fromHtmlWithSpoilers(final String html) {
        final String fixedHtml = fixPreformatted(html);
        final String escapedHtml = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(fixedHtml);
        return toSpannedWithSpoilers(escapedHtml);
    }
    
    /**
     * Same steps as fromHtmlWithSpoilers, but the spoiler link is written without the <spoiler>
     * wrapper.
     */
    public static Spanned fromHtmlWithoutSpoilers(final String html) {
        final String fixedHtml = fixPreformatted(html);
        final String escapedHtml = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(fixedHtml);
        return toSpannedWithoutSpoilers(escapedHtml);
    }
    
    static Spanned toSpannedWithSpoilers(String html) {
        html = parseTagSoup(html, false);
        return htmlToSpanned(html);
    }
    
    private static Spanned toSpannedWithoutSpoilers(String html) {
        html = parseTagSoup(html, true);
        return htmlToSpanned(html);
    }
    
    private static final androidx.core.util.Pools.SynchronizedPool<RedditHtmlTagHandler> spannedPool = new androidx.core.util.Pools.SynchronizedPool<RedditHtmlTagHandler>(5);

    /**
     * When spannedPool gives null, a new handler is built. reset() runs before every parse,
     * whether the handler is new or reused. The finally block hands the handler back even when
     * fromHtml throws.
     */
    private static Spanned htmlToSpanned(final String html) {
        RedditHtmlTagHandler tagHandler = spannedPool.acquire();
        if (tagHandler == null)
            tagHandler = new RedditHtmlTagHandler();
        tagHandler.reset();
        try {
            return Html.fromHtml(html, null, tagHandler);
        } finally {
            spannedPool.release(tagHandler);
        }
    }
    
    private static final Pattern newlinePattern = Pattern.compile("\n");
    
    /**
     * The input is still entity-escaped here (&lt;pre&gt;, not <pre>). Inside each block, newlines
     * become &lt;br&gt; and spaces become non-breaking spaces, so the later HTML passes keep the
     * layout. Each &lt;pre&gt; is expected to have a &lt;/pre&gt; after it.
     */
    private static String fixPreformatted(final String escapedHtml) {
        // Remove trailing newline in code blocks
        final String newlineString = "\n&lt;/code&gt;&lt;/pre&gt;";
        // Drops the single newline just before an escaped code and pre close, so the block does
        // not end on an empty line.
        String html = escapedHtml.replace(newlineString, "&lt;/code&gt;&lt;/pre&gt;");
        
        // "&lt;/pre&gt;" is 12 characters. Starting at -12 makes the first += land on 0. After
        // each block, offset points at a close tag and the += skips past it. With no pre block at
        // all, offset goes from -12 to 0 and the whole string is copied.
        int offset = -"&lt;/pre&gt;".length();
        int nextCodeOffset = html.indexOf("&lt;pre&gt;");
        final StringBuilder newHtml = new StringBuilder();
        while (nextCodeOffset != -1) {
            offset += "&lt;/pre&gt;".length();
            newHtml.append(html.substring(offset, nextCodeOffset));
            offset = html.indexOf("&lt;/pre&gt;", nextCodeOffset);
            // The block runs from its open tag up to, but not including, its close tag; the close
            // tag is appended separately below.
            final String preformatted = html.substring(nextCodeOffset, offset);
            // escape newlines and spaces inside the preformatted block so they are kept
            final String newPreformatted = newlinePattern.matcher(preformatted).replaceAll("&lt;br&gt;").replace(" ", "\u00A0");
            newHtml.append(newPreformatted);
            newHtml.append("&lt;/pre&gt;");
            
            // get the next pre sequence
            nextCodeOffset = html.indexOf("&lt;pre&gt;", offset);
        }
        offset += "&lt;/pre&gt;".length();
        newHtml.append(html.substring(offset));
        return newHtml.toString();
    }

    /**
     * Only a <p> that touches the <li> tag exactly is matched. Whitespace between them, or
     * attributes on either tag, prevents the match.
     */
    private static final Pattern listItemOpenPattern = Pattern.compile("<li>(<p>)?");
    private static final Pattern listItemClosePattern = Pattern.compile("(</p>)?</li>");

    private static String parseTagSoup(String html, boolean omitSpoilerTags) {
        // Remove <p>s directly inside <li>s since list items already get line breaks
        html = listItemOpenPattern.matcher(html).replaceAll("<li>");
        html = listItemClosePattern.matcher(html).replaceAll("</li>");
        
        final HtmlContentHandler contentHandler = new HtmlContentHandler(omitSpoilerTags);
        try {
            final XMLReader reader = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(new StringReader(html)));
        } catch (IOException|SAXException e) {
            Log.i(LOG_TAG, "Error parsing HTML", e);
        }
        // On an IO or SAX error, the exception is logged at info level and whatever the handler
        // wrote so far is returned.
        return contentHandler.getResult();
    }
    
}
