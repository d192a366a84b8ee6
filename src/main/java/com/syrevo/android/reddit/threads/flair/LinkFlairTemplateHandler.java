/*
 * Scans a flair selector HTML page as SAX events and collects one LinkFlairTemplate per list item
 * inside the first div whose class contains "flairoptionpane". Inside that div, each li with an id
 * starts a template. A span with class "linkflairlabel" gives the text from its title attribute,
 * and a div whose class starts with "linkflair " gives the CSS classes. depth tracks nesting so
 * the pane's own closing tag can be recognized, after which all events are ignored.
 */
package com.syrevo.android.reddit.threads.flair;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class LinkFlairTemplateHandler extends DefaultHandler {
    final LinkFlairTemplateLoader loader;
    final ArrayList<LinkFlairTemplate> templates = new ArrayList<LinkFlairTemplate>();
    private LinkFlairTemplate currentTemplate;
    private boolean inOptionPane;
    private boolean finished;
    private int depth;

    LinkFlairTemplateHandler(LinkFlairTemplateLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName,
                             Attributes attributes) {
        // Outside the pane, only the start of the pane div is looked for; that div's own start is
        // not counted in depth.
        if (!inOptionPane && !finished) {
            if ("div".equals(localName)) {
                final String cssClasses = attributes.getValue("class");
                if (cssClasses != null && cssClasses.contains("flairoptionpane")) {
                    inOptionPane = true;
                }
            }
        } else if (inOptionPane && !finished) {
            // Every element inside the pane adds one level, so the pane's closing tag arrives when
            // depth is back to 0.
            depth++;
            if ("li".equals(localName)) {
                final String uuid = attributes.getValue("id");
                if (uuid != null) {
                    currentTemplate = new LinkFlairTemplate();
                    currentTemplate.setTemplateId(uuid);
                }
            } else  if ("span".equals(localName)) {
                final String cssClasses = attributes.getValue("class");
                if (cssClasses != null && cssClasses.contains("linkflairlabel")) {
                    final String title = attributes.getValue("title");
                    if (title != null) {
                        // Assumes an enclosing li with an id has already started a template.
                        currentTemplate.setText(title);
                    }
                }
            } else if ("div".equals(localName)) {
                final String cssClasses = attributes.getValue("class");
                if (cssClasses != null && cssClasses.startsWith("linkflair ")) {
                    // Only tokens with the "linkflair-" prefix are kept, with the 10 prefix
                    // characters removed. For example, class "linkflair linkflair-red" adds "red".
                    for (String cssClass : cssClasses.split(" ")) {
                        if (cssClass.startsWith("linkflair-")) {
                            cssClass = cssClass.substring(10);
                            currentTemplate.addCssClass(cssClass);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (!inOptionPane || finished) return;
        // A closing div at depth 0 can only be the pane itself, so scanning stops there.
        if (depth == 0 && "div".equals(localName)) {
            finished = true;
            return;
        }
        // A template is kept only when its li closes; an li without an id never created one and
        // adds nothing.
        if ("li".equals(localName) && currentTemplate != null) {
            templates.add(currentTemplate);
            currentTemplate = null;
        }
        depth--;
    }

}
