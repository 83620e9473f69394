/*
 * A row of choice buttons built from one attribute: each property entry becomes a button whose
 * label is the key and whose tag is the value. Only the button whose tag equals the attribute's
 * current value is highlighted. Clicks go to ButtonClickListener with this row, and
 * onAttributeChanged re-highlights the row when the attribute is updated.
 */
package com.solroza.almondplus.utility;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.model.attribute.Attribute;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.util.ActivityUtil;

import java.util.Map;
import java.util.Set;

public class MultiInputButton extends LinearLayout implements AttributeChangeListener {
    Attribute attribute;
    ValueChangeListener callback;
    Context context;
    SelectionListener listener;
    int selectedColor;

    /**
     * The buttons appear in the iteration order of the attribute's property map. The constructor
     * ends by highlighting the attribute's current value.
     */
    public MultiInputButton(final Context context, Attribute attributes, int selectedColor, ValueChangeListener callback) {
        super(context, null);
        this.context = context;
        this.selectedColor = selectedColor;
        this.callback = callback;
        attribute = attributes;
        setBackground(getResources().getDrawable(R.drawable.toggle_off));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        layoutParams.topMargin = (int) ActivityUtil.dpToPx(12, context);
        layoutParams.gravity = Gravity.LEFT;
        // Each entry value becomes a button tag and is compared later in highlightButton, so the
        // values should not be null.
        for (Map.Entry entry : (Set<Map.Entry>) attributes.properties.entrySet()) {
            NKButton button = new NKButton(this.context, null);
            button.setText((CharSequence) entry.getKey());
            button.setTag(entry.getValue());
            button.setBackground(getResources().getDrawable(R.drawable.button_states));
            button.setTextColor(getResources().getColor(R.color.white));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            button.setFontFile("AvenirLTStd-Roman.otf");
            this.addView(button);
            button.setOnClickListener(new ButtonClickListener(this));
        }
        onAttributeChanged(attributes);
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Static entry point so helper classes in this package can trigger highlighting.
     */
    static void highlight(MultiInputButton button, String selection) {
        button.highlightButton(selection);
    }

    /**
     * The selected button gets a white background and selectedColor text; every other button gets
     * a transparent background and white text. Every child is cast to Button, so only buttons may
     * be added to this layout.
     */
    private void highlightButton(String selection) {
        int background = getResources().getColor(R.color.white);
        int baseColour = getResources().getColor(R.color.transparent);
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            child.setBackgroundColor(child.getTag().equals(selection) ? background : baseColour);
            ((Button) child).setTextColor(child.getTag().equals(selection) ? selectedColor : background);
        }
    }

    @Override
    public final void onAttributeChanged(Attribute attribute) {
        this.attribute = attribute;
        Logger.debug("ThisAttribute", "value is " + attribute.value);
        highlightButton(attribute.value);
    }
}
