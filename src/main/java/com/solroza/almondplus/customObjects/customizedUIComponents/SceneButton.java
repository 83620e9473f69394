/*
 * A compound scene tile inflated from sub_sce_child with an image button, a label and an optional
 * count badge. The constructor chosen decides the click handler attached to both container and
 * button: the (Context, int) form attaches SceneActivateClickListener and manages the count
 * layout, while the XML form attaches SceneToggleClickListener. enable, disable and setCount
 * recolour the container and label and record the state as the string tag "true" or "false".
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.IndexedValueListener;
import com.solroza.almondplus.customObjects.callbacks.IntValueListener;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

@SuppressLint("NewApi")
public class SceneButton extends LinearLayout {
	public ImageButton button;
	private final String tag = "SceneButton";
	public TextView label;
	public NKTextView countText;
	public LinearLayout container;
	public boolean selected;
	
	/**
	 * Splits on single spaces and inserts line breaks. Example: "Good Night" becomes
	 * "Good\nNight", and "Turn Off All Lights" becomes "Turn Off\nAll\nLights" because "All" has
	 * three characters. One word, or five or more words, keeps only the first word plus a newline.
	 */
	public static String formatLabel(String old) {
		String[] words = old.split(" ");
		if(words.length == 2) {
			return words[0] + "\n" + words[1];
		} else if(words.length == 3) {
			return words[0] + " " + words[1] + "\n" + words[2];
		} else if(words.length == 4) {
			// A third word under three characters stays on the same line as the fourth.
			if(words[2].length() < 3)
				return words[0] + " " + words[1] + "\n" + words[2] + " " + words[3];
			else 
				return words[0] + " " + words[1] + "\n" + words[2] + "\n" + words[3];
		} else {
			return words[0] + "\n";
		}
	}
	
	/**
	 * buttonType 0 hides the count badge; any other value shows it.
	 */
	public SceneButton(Context context, int buttonType) {
		super(context, null);

		Logger.e(tag,"came into scene Button constructor for action button");

		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(infService);
		inflater.inflate(R.layout.sub_sce_child, this, true);
		this.setOrientation(LinearLayout.VERTICAL);

		container = (LinearLayout) findViewById(R.id.scnBtnLayoutID);
		button = (ImageButton) findViewById(R.id.scnBtn);
		label = (TextView) findViewById(R.id.label_name);

		selected = true;

		// countText is only looked up in this constructor, so setCount works only on buttons built
		// this way.
		countText = (NKTextView) findViewById(R.id.countTextView);
		if (buttonType == 0) 
			findViewById(R.id.countLayout).setVisibility(View.GONE);
		else 
			findViewById(R.id.countLayout).setVisibility(View.VISIBLE);

		attachActionListener(this.container);
		attachActionListener(this.button);
	}
	
	/**
	 * Unlike the action constructor, this one leaves countText unset and selected false.
	 */
	public SceneButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(infService);
		inflater.inflate(R.layout.sub_sce_child, this, true);
		this.setOrientation(LinearLayout.VERTICAL);

		container = (LinearLayout) findViewById(R.id.scnBtnLayoutID);
		button = (ImageButton) findViewById(R.id.scnBtn);
		label = (TextView) findViewById(R.id.label_name);

		attachSceneListener(this.container);
		attachSceneListener(this.button);
	}
	
	private void attachSceneListener(View control) {
		control.setOnClickListener(new SceneToggleClickListener(this));
	}
	
	private void attachActionListener(View control) {
		control.setOnClickListener(new SceneActivateClickListener(this));
	}

	public IndexedValueListener listener;
	public IntValueListener actionListener;
	
	public final void disable() {
		container.setBackgroundColor(getResources().getColor(R.color.unpressed_scene));
		// The tag stores the enabled state as a string rather than a boolean.
		container.setTag("false");
		label.setTextColor(getResources().getColor(R.color.unpressed_scene));
	}
	
	public final void enable() {
		Logger.e(tag, "enable ");
		container.setBackgroundColor(getResources().getColor(R.color.unpressed));
		container.setTag("true");
		label.setTextColor(getResources().getColor(R.color.unpressed));
	}

	/**
	 * A non-null count is shown as is. With null, the displayed number goes up by one, and a blank
	 * badge starts at 1. Example: badge "2" becomes "3".
	 */
	public final void setCount(Integer count) {
		container.setBackgroundColor(getResources().getColor(R.color.countButtonPressed));
		container.setTag("true");
		label.setTextColor(getResources().getColor(R.color.countButtonPressed));

		String tv = countText.getText().toString();
		int c = StringUtils.isBlank(tv) ? 1 : ParseUtils.toInt(tv)+1;
		findViewById(R.id.countLayout).setVisibility(View.VISIBLE);
		countText.setText(count != null ? count.toString() : String.valueOf(c));
	}
}
