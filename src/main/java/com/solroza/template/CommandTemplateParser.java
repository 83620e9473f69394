/*
 * Builds a TemplateNode tree from an XML stream with an XmlPullParser. Each element keeps its tag,
 * attributes, text and parent link, and is added to its enclosing element's children. current and
 * parent step down on each start tag and back up on each end tag, and the root is returned when
 * its own end tag is read. A parse or read failure returns whatever parent holds at that point,
 * which can be null.
 */
package com.solroza.template;

import com.solroza.almondplus.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class CommandTemplateParser {

    private static final Object EQUALS_SIGN;
    private static final Object QUOTE;

    static {
        EQUALS_SIGN = "=";
        QUOTE = "\"";
    }

    public static TemplateNode parse(InputStream in) {
        TemplateNode current = null;
        TemplateNode parent;
        XmlPullParser parser;
        int type;
        Logger.e("CommandTemplateParser", "START ");
        parent = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, null);
            // next() moves past START_DOCUMENT, so the loop begins at the first event after it.
            parser.next();
            type = parser.getEventType();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Logger.e("CommandTemplateParser", "END ");
            return parent;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("CommandTemplateParser", "END ");
            return parent;
        }

        // current is the element being read, parent the element that encloses it
        while (true) {
            if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            try {
                // 2, 4 and 3 are XmlPullParser.START_TAG, TEXT and END_TAG; next() reports only
                // these and END_DOCUMENT.
                if (type == 2) {
                    TemplateNode node = new TemplateNode();
                    node.children = new ArrayList();
                    node.parent = current;
                    node.text = parser.getText();
                    node.tagName = parser.getName();
                    node.attributes = new Attribute[parser.getAttributeCount()];

                    Logger.e("XMLHelper", "NAme is " + node.tagName);
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.attributes[i] = new Attribute();
                        node.attributes[i].value = parser.getAttributeValue(i);
                        node.attributes[i].name = parser.getAttributeName(i);
                    }

                    if (current != null)
                        current.children.add(node);

                    parent = current;
                    current = node;
                } else if (type == 4) {

                    // Each TEXT event overwrites current.text, so whitespace after a child's end
                    // tag replaces the parent's text. In <a>x<b/>\n</a>, a ends up with "\n".
                    current.text = parser.getText();
                    Logger.e("XMLHelper", "Text is " + current.text);
                } else if (type == 3) {

                    // For <a><b/></a>, the b end tag moves current back to a and parent to null,
                    // so the a end tag returns a. An empty root <a/> is returned the same way.
                    if (parent == null) {
                        // end of the root element
                        return current;
                    }
                    current = parent;
                    parent = current.parent;
                }

                type = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Logger.e("CommandTemplateParser", "END ");
                // parent encloses the element being read, so a failure returns a partial tree from
                // that level, or null while the root is current.
                return parent;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("CommandTemplateParser", "END ");
                return parent;
            }

        }
        Logger.e("CommandTemplateParser", "END ");
        // Reached only when the document ends before the root's end tag.
        return parent;
    }

}
