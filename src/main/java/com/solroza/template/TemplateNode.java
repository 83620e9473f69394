/*
 * An XML element built by CommandTemplateParser that is also a CloudRequest of type 0 with
 * hasResponse set. Its lookups read values from its children without changing the tree.
 */
package com.solroza.template;

import com.solroza.almondplus.request.CloudRequest;

import java.util.List;

public final class TemplateNode extends CloudRequest {

    public String cachedValue = null;

    public TemplateNode() {
        this.hasResponse = true;
    }

    public List children;
    public Attribute[] attributes;
    public TemplateNode parent;
    public String text;
    public String tagName;

    @Override
    public final int getType() {

        return 0;
    }

    /**
     * Returns cachedValue whenever it is set, whatever name is. Otherwise it returns the text of
     * the first grandchild tagged name under a child whose tag ends in "Response" or is
     * "DynamicAlmondMode", or null if there is none.
     */
    public final String findResponseValue(String name) {
        String value = null;
        if (cachedValue != null) {
            value = cachedValue;
        } else if (children != null) {
            for (TemplateNode node : (List<TemplateNode>) children) {
                if (node.tagName.endsWith("Response") || node.tagName.equals("DynamicAlmondMode")) {
                    if (node.children != null) {
                        for (TemplateNode node2 : (List<TemplateNode>) node.children) {
                            if (node2.tagName.equals(name)) {
                                return node2.text;
                            }
                        }
                    }
                }
            }
        }

        return value;
    }

    /**
     * Looks only under the first child, so children must be non-null and non-empty. Returns the
     * first MobileInternalIndex grandchild's text, or null.
     */
    public final String getMobileInternalIndex() {
        if (((TemplateNode) children.get(0)).children == null) {
            return null;
        } else {
            for (TemplateNode node2 : (List<TemplateNode>) (((TemplateNode) children.get(0)).children)) {
                if (node2.tagName.equals("MobileInternalIndex")) {
                    return node2.text;
                }
            }
            return null;
        }
    }

    /**
     * Matches the exact, case-sensitive tag on direct children only; the first match wins, and
     * null means no match or no children.
     */
    public final String findChildValue(String name) {
        if (children != null) {
            for (TemplateNode node : (List<TemplateNode>) children) {
                if (node.tagName.equals(name)) {
                    return node.text;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
