/*
 * Turns Reddit-specific HTML tags into Android text spans while Html.fromHtml builds the text.
 * handleTag lowercases each tag, drops unknown ones and routes each opening or closing tag to a
 * handler. Inline handlers leave a zero-width SPAN_MARK_MARK marker at the opening point. On
 * closing, findEmptySpan finds the latest open marker of that type and re-sets it over the
 * enclosed text. Lists and quotes keep counters and stacks across calls, so tags must arrive
 * balanced and in order, and reset must run before the instance parses another string.
 */
package com.syrevo.android.reddit.comments;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.comments.spans.DensityAwareBulletSpan;
import com.syrevo.android.reddit.comments.spans.DensityAwareQuoteSpan;
import com.syrevo.android.reddit.comments.spans.SpacerSpan;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.links.DimenUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * A custom tag handler for use with {@link Html#fromHtml(String, Html.ImageGetter, Html.TagHandler)}
 * to handle strikethrough, spoiler, tiny text, list, blockquote and heading tags from Reddit.
 */
public class RedditHtmlTagHandler implements Html.TagHandler {

    /**
     * Any tag not in this set makes handleTag return without changing the output.
     */
    private static final HashSet<String> handledTags = new HashSet<>(Arrays.asList(
            "del", "strike", "s", "spoiler", "ul", "ol", "li", "smallx5",
            "rifblockquote",
            "rifh1", "rifh2", "rifh3", "rifh4", "rifh5", "rifh6"));

    private static final HashSet<String> strikeTags = new HashSet<>(Arrays.asList("del", "strike", "s"));
    private static final HashSet<String> listTags = new HashSet<>(Arrays.asList("ul", "ol"));
    private static final HashSet<String> headingTags = new HashSet<>(Arrays.asList(
            "rifh1", "rifh2", "rifh3", "rifh4", "rifh5", "rifh6"));

    /**
     * Size multipliers for RelativeSizeSpan. rifh6 keeps the normal size, so only the bold style
     * added in handleHeading marks it.
     */
    private static final HashMap<String, Float> headingScales = new HashMap<>();
    static {
        headingScales.put("rifh1", 1.5f);
        headingScales.put("rifh2", 1.4f);
        headingScales.put("rifh3", 1.3f);
        headingScales.put("rifh4", 1.2f);
        headingScales.put("rifh5", 1.1f);
        headingScales.put("rifh6", 1.0f);
    }

    /**
     * Number of list tags currently open; each open of ul or ol adds one and each close subtracts
     * one.
     */
    private int listDepth = 0;

    /**
     * Each open list pushes the listDepth at which it began. isInOrderedList compares the two tops
     * to find the innermost list.
     */
    private Stack<Integer> ulStarts = new Stack<>();
    private Stack<Integer> olStarts = new Stack<>();
    /**
     * One counter per open ol, holding the number of the item most recently opened in it.
     */
    private Stack<Integer> itemCounts = new Stack<>();

    private int quoteDepth = 0;
    /**
     * Stays true from a ul opening until its first bullet item closes. Only that first item can
     * take the quote offset for an item that shares the quote's first line.
     */
    private boolean atListStart = true;

    private final int bulletIndent;   // 5dp
    private final int indentStep;     // 10dp per depth
    /**
     * The widths are measured once here. A later change of the text-size setting therefore needs a
     * new handler.
     */
    private final int width1Digit;    // measured width of "1. "
    private final int width2Digits;   // measured width of "10. "
    private final int width3Digits;   // measured width of "100. "
    private final int width4Digits;   // measured width of "1000. "
    private final int width5Digits;   // measured width of "10000. "
    private final DensityAwareBulletSpan bulletSpan;
    private final DensityAwareQuoteSpan quoteSpan;


    public RedditHtmlTagHandler() {
        final Resources res = RedditIsFunApplication.getAppContext().getResources();
        bulletIndent = DimenUtil.dpToPx(5f, res);
        indentStep = DimenUtil.dpToPx(10f, res);
        final Paint paint = new Paint();
        // Measuring at the configured text size keeps the reserved prefix widths in line with the
        // numbers as drawn.
        paint.setTextSize(AppSettings.getInstance().getTextSize().getTextSizePx());
        width1Digit = Math.round(paint.measureText("1. "));
        width2Digits = Math.round(paint.measureText("10. "));
        width3Digits = Math.round(paint.measureText("100. "));
        width4Digits = Math.round(paint.measureText("1000. "));
        width5Digits = Math.round(paint.measureText("10000. "));
        // These two spans are never attached to text. They serve only as references for
        // getLeadingMargin in handleBulletItem.
        bulletSpan = new DensityAwareBulletSpan(bulletIndent);
        quoteSpan = new DensityAwareQuoteSpan(0);
    }


    /**
     * Implemented tags:
     * * strikethrough
     * * spoiler background color
     * * tiny text
     * * Spacing for lists and blockquotes
     * * Headings
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        // A null tag is ignored rather than causing a failure when it is lowercased.
        if (tag == null) {
            return;
        }
        // Locale.ENGLISH keeps the mapping locale-independent; a Turkish locale, for example,
        // would not lowercase "LI" to "li".
        tag = tag.toLowerCase(Locale.ENGLISH);  // convert to lower case tag names

        if (!handledTags.contains(tag)) {
            return;
        }

        if ("smallx5".equals(tag)) {
            handleTinyText(opening, output);
        } else if (strikeTags.contains(tag)) {
            handleStrikethrough(opening, output);
        } else if ("spoiler".equals(tag)) {
            handleSpoiler(opening, output);
        } else if ("rifblockquote".equals(tag)) {
            handleBlockquote(opening, output);
        } else if (listTags.contains(tag)) {
            if (opening) {
                listDepth++;
                if ("ul".equals(tag)) {
                    ulStarts.push(listDepth);
                    // The next bullet item is the first of this list.
                    atListStart = true;
                } else {
                    olStarts.push(listDepth);
                    // The counter starts at 0 so that the first li raises it to 1.
                    itemCounts.push(0);
                }
            } else {
                // A closing list tag without a matching open one empties the stacks, and pop then
                // throws EmptyStackException.
                listDepth--;
                if ("ul".equals(tag)) {
                    ulStarts.pop();
                } else {
                    olStarts.pop();
                    itemCounts.pop();
                }
            }
        } else if ("li".equals(tag) && listDepth > 0) {
            if (isInOrderedList()) {
                if (opening) {
                    // The count rises on the opening tag, so the closing handler sees this item's
                    // own number; for the third item it reads 3.
                    itemCounts.push(itemCounts.pop() + 1);
                }
                handleOrderedItem(opening, output);
            } else {
                handleBulletItem(opening, output);
            }
        } else if (headingTags.contains(tag)) {
            handleHeading(opening, output, headingScales.get(tag));
        }
    }

    /** Resets list and quote state. */
    public void reset() {
        // Clears all list and quote state so no depth or count leaks from a previous string.
        listDepth = 0;
        ulStarts.removeAllElements();
        olStarts.removeAllElements();
        itemCounts.removeAllElements();
        quoteDepth = 0;
        atListStart = true;
    }

    private void handleTinyText(boolean opening, Editable output) {
        int where = output.length();
        if (opening) {
            // 0.32768 equals 0.8 to the fifth power. The zero-width marker stays at this offset
            // while text is appended, and findEmptySpan finds it by its flag.
            output.setSpan(new RelativeSizeSpan(0.32768f), where, where, Spannable.SPAN_MARK_MARK);
        } else {
            Object span = findEmptySpan(output, RelativeSizeSpan.class);
            int start = output.getSpanStart(span);
            output.removeSpan(span);
            // An empty element produces no span, because the removed marker is not put back.
            if (start != where) {
                output.setSpan(span, start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void handleStrikethrough(boolean opening, Editable output) {
        int where = output.length();
        if (opening) {
            output.setSpan(new StrikethroughSpan(), where, where, Spannable.SPAN_MARK_MARK);
        } else {
            Object span = findEmptySpan(output, StrikethroughSpan.class);
            int start = output.getSpanStart(span);
            output.removeSpan(span);
            if (start != where) {
                output.setSpan(span, start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void handleSpoiler(boolean opening, Editable output) {
        // The colour is looked up from the current theme setting on every call, both opening and
        // closing.
        int color = ContextCompat.getColor(RedditIsFunApplication.getAppContext(),
                AppSettings.getInstance().isLightTheme() ? android.R.color.secondary_text_light : android.R.color.secondary_text_dark);
        int where = output.length();
        if (opening) {
            output.setSpan(new BackgroundColorSpan(color), where, where, Spannable.SPAN_MARK_MARK);
        } else {
            Object span = findEmptySpan(output, BackgroundColorSpan.class);
            int start = output.getSpanStart(span);
            output.removeSpan(span);
            if (start != where) {
                output.setSpan(span, start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void handleBlockquote(boolean opening, Editable output) {
        int where = output.length();
        if (opening) {
            // Forces the quote to start on a fresh line by appending a newline, so the marker sits
            // after it.
            if (where > 0 && output.charAt(where - 1) != '\n') {
                output.append('\n');
                where++;
            }
            int color = ThemeHelper.getQuoteSpanColor();
            // The span receives quoteDepth before the increment, so an outermost quote gets 0 and
            // a quote nested once gets 1.
            output.setSpan(new DensityAwareQuoteSpan(ContextCompat.getColor(RedditIsFunApplication.getAppContext(), color), quoteDepth), where, where, Spannable.SPAN_MARK_MARK);
            quoteDepth++;
        } else {
            // Closing also ends on a newline, so the quote span covers whole lines.
            if (where > 0 && output.charAt(where - 1) != '\n') {
                output.append('\n');
                where++;
            }
            Object span = findEmptySpan(output, DensityAwareQuoteSpan.class);
            int start = output.getSpanStart(span);
            output.removeSpan(span);
            if (start != where) {
                output.setSpan(span, start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            quoteDepth--;
        }
    }

    /**
     * On opening, marks the item start on a fresh line. On closing, it computes rest, the margin
     * for the item's lines, and first, an offset added to bulletIndent for the bullet span.
     */
    private void handleBulletItem(boolean opening, Editable output) {
        int where = output.length();
        if (opening) {
            if (where > 0 && output.charAt(where - 1) != '\n') {
                output.append('\n');
                where++;
            }
            output.setSpan(new DensityAwareBulletSpan(), where, where, Spannable.SPAN_MARK_MARK);
        } else {
            if (where > 0 && output.charAt(where - 1) != '\n') {
                output.append('\n');
                where++;
            }
            // The base margin is one indent step of 10dp.
            int rest = indentStep;
            // Before API 23 the parent list and quote margins are added to this item's own spans.
            boolean preMarshmallow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            int first;
            if (listDepth > 1) {
                if (preMarshmallow) {
                    int parentFirst;
                    int parentRest;
                    // The parent is ordered when the innermost ol began exactly one level up.
                    if (!olStarts.isEmpty() && olStarts.peek() == listDepth - 1) {
                        // Example for a second-level item under parent item 12 before API 23:
                        // first is -width2Digits - indentStep and rest is width1Digit +
                        // 2*indentStep.
                        parentFirst = 0 - numberMarginWidth(itemCounts.peek());
                        parentRest = numberMarginWidth(1) + rest;
                    } else {
                        int bulletRest = bulletSpan.getLeadingMargin(true);
                        parentFirst = 0 - bulletRest;
                        parentRest = bulletRest + rest;
                    }
                    int extra = (listDepth - 1) * indentStep;
                    first = parentFirst - extra;
                    rest = parentRest + extra;
                } else if (!olStarts.isEmpty() && olStarts.peek() == listDepth - 1) {
                    int parentNum = itemCounts.peek();
                    // Example with parent item 12: rest becomes width1Digit - width2Digits +
                    // indentStep, reduced by the width of one extra digit.
                    rest = numberMarginWidth(1) - numberMarginWidth(parentNum) + rest;
                    first = 0;
                } else {
                    first = 0;
                }
            } else {
                first = 0;
            }
            // && binds tighter than ||, so the quote offset applies on every item before API 23,
            // and otherwise only on a first item that shares a quote's first line. The offset is
            // one quote margin per open quote; quoteDepth 2 gives twice the margin.
            if (preMarshmallow || atListStart && isInOpenQuote(output)) {
                int offset = quoteSpan.getLeadingMargin(true) * quoteDepth;
                first -= offset;
                rest += offset;
            }
            Object span = findEmptySpan(output, DensityAwareBulletSpan.class);
            int start = output.getSpanStart(span);
            output.removeSpan(span);
            // An empty item gets no spans. Fresh spans replace the marker so the bullet carries
            // the computed offset.
            if (start != where) {
                output.setSpan(new LeadingMarginSpan.Standard(rest), start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new DensityAwareBulletSpan(first + bulletIndent), start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            atListStart = false;
        }
    }

    /**
     * Whether a blockquote is open and its text so far has no line break before the
     * last two characters.
     */
    private boolean isInOpenQuote(Editable output) {
        // Without an open quote there is nothing to share a line with.
        if (quoteDepth == 0) {
            return false;
        }
        Object span = findEmptySpan(output, DensityAwareQuoteSpan.class);
        int start = output.getSpanStart(span);
        int where = output.length();
        // A missing marker (start -1) or a quote with no text yet counts as still on its first
        // line.
        if (start < 0 || start == where) {
            return true;
        }
        // The loop stops before the last two characters, so a newline just appended by the closing
        // item does not count. For "ab\n" only index 0 is checked.
        for (int i = start; i < where - 2; i++) {
            if (output.charAt(i) == '\n') {
                return false;
            }
        }
        return true;
    }

    private void handleOrderedItem(boolean opening, Editable output) {
        int where = output.length();
        if (opening) {
            if (where > 0 && output.charAt(where - 1) != '\n') {
                output.append('\n');
                where++;
            }
            // Placeholder character that carries the item's number span once the item closes
            output.append(' '); where++;
            // Only the MARK_MARK flag matters here; the marker is removed on closing, so its width
            // never takes effect. Spans that items leave behind are EXCLUSIVE_EXCLUSIVE, so
            // findEmptySpan matches only this marker.
            output.setSpan(new LeadingMarginSpan.Standard(69), where-1, where-1, Spannable.SPAN_MARK_MARK);
        } else {
            if (where > 0 && output.charAt(where - 1) != '\n') {
                output.append('\n');
                where++;
            }
            // In a nested list, shift by the difference between the width of "1. " and the
            // parent list's current number width.
            int nestedIndent = 0;
            if (listDepth > 1) {
                // The item's own counter is popped to read the one below it, which belongs to the
                // nearest enclosing ordered list. It is then pushed back. That list may lie more
                // than one level up.
                int mine = itemCounts.pop();
                if (!itemCounts.isEmpty()) {
                    int parentNum = itemCounts.peek();
                    nestedIndent = numberMarginWidth(1) - numberMarginWidth(parentNum);
                }
                itemCounts.push(mine);
            }
            Object span = findEmptySpan(output, LeadingMarginSpan.Standard.class);
            int start = output.getSpanStart(span);
            output.removeSpan(span);
            if (start != where) {
                // Example with item 10: numWidth is width2Digits, first is nestedIndent +
                // indentStep, and rest is first + width2Digits.
                int currentCount = itemCounts.peek();
                int numWidth = numberMarginWidth(currentCount);
                final int first = nestedIndent + indentStep;
                final int rest  = first + numWidth;           // wrapped text aligns after the number
                output.setSpan(new LeadingMarginSpan.Standard(rest),
                        start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The placeholder character carries the first-line and wrapped-text indents.
                output.setSpan(new SpacerSpan(first, rest),
                        start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Measured width (px) of the number prefix ("N. ") for {@code count}, by its digit count.
     */
    private int numberMarginWidth(int count) {
        // Counts of 0 or less use the one-digit width, and every count from 10000 up uses the
        // five-digit width.
        if (count <= 9) {
            return width1Digit;
        } else if (count <= 99) {
            return width2Digits;
        } else if (count <= 999) {
            return width3Digits;
        } else if (count <= 9999) {
            return width4Digits;
        } else {
            return width5Digits;
        }
    }

    private void handleHeading(boolean opening, Editable output, float textSizeMult) {
        int where = output.length();
        if (opening) {
            output.setSpan(new RelativeSizeSpan(textSizeMult), where, where, Spannable.SPAN_MARK_MARK);
        } else {
            // Tiny text also uses RelativeSizeSpan. This finds the latest open marker of either
            // kind, so nested heading and tiny-text tags are told apart only by their order.
            Object span = findEmptySpan(output, RelativeSizeSpan.class);
            int start = output.getSpanStart(span);
            output.removeSpan(span);
            if (start != where) {
                output.setSpan(span, start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Makes it bold too
                output.setSpan(new StyleSpan(Typeface.BOLD), start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Finds the last span of the requested type that is still marked open (SPAN_MARK_MARK),
     * searching in reverse order.
     *
     * Returns the first found span, or null if there is none.
     */
    private Object findEmptySpan(Editable output, Class<?> kind) {
        // Only spans whose flags equal SPAN_MARK_MARK exactly match. Spans already closed use
        // EXCLUSIVE_EXCLUSIVE and are skipped.
        Object[] spans = output.getSpans(0, output.length(), kind);
        if (spans.length == 0) {
            return null;
        }

        // The walk runs from the end of the array backwards.
        for (int i = spans.length; i > 0; i--) {
            if (output.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return spans[i - 1];
            }
        }
        return null;
    }

    /** True if the innermost open list is an <ol>, not a <ul>. */
    private boolean isInOrderedList() {
        if (olStarts.isEmpty()) {
            return false;
        }
        // A list that began deeper is the innermost one. For example, a ul at depth 1 holding an
        // ol at depth 2 gives 2 > 1, so the result is true.
        return ulStarts.isEmpty() || olStarts.peek() > ulStarts.peek();
    }

}
