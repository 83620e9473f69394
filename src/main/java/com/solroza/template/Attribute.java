/*
 * Holds one XML attribute's name and value, filled in by CommandTemplateParser.
 */
package com.solroza.template;

public final class Attribute {

    public String name;
    public String value;
}
