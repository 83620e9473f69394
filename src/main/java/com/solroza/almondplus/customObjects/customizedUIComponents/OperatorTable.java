package com.solroza.almondplus.customObjects.customizedUIComponents;

import java.util.Map;

/**
 * The operator cycle of text rule rows; the same map as the unit cycle of SliderButton.
 */
final class OperatorTable {

    static final Map operators = SliderButton.unitOptions;

    private OperatorTable() {
    }
}
