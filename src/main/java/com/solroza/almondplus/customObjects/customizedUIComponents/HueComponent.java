/*
 * A brightness-only colour control for a device whose colour is a packed 24-bit RGB integer. An
 * incoming ElementRow for element 98 is unpacked into red, green and blue, turned into HSV by
 * rgbToHsv, kept in the hue, saturation and value fields, and shown on the ValueBar. When the user
 * moves the bar, onValueChanged and b(int, int) rebuild RGB from the stored hue and saturation
 * plus the new brightness, pack it with packRgb and report it as a decimal string on index 3.
 * setListener must be called before the bar is first moved.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.DeviceUpdateListener;
import com.solroza.almondplus.customObjects.callbacks.IndexedValueListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

public class HueComponent extends LinearLayout implements
		ValueBar.OnValueChangedListener, DeviceUpdateListener {
	ColorPicker colorPicker;
	SaturationBar saturationBar;
	ValueBar valueBar;
	RelativeLayout hiddenLayout, pickerLayout;
	View view;
	public CheckBox checkBox, secondCheckBox;
	NKTextView labelText;
	private IndexedValueListener listener;
	/**
	 * hue is in degrees and saturation and value are percentages, all truncated to int from
	 * rgbToHsv; b(int, int) reads only hue and saturation.
	 */
	int index, hue, saturation, value;

	public HueComponent(Context context) {
		// Passes no attributes and an index of 0xFFFF.
		this(context, null, 0xFFFF);
	}

	public HueComponent(Context context, AttributeSet attrs, int index) {
		super(context, attrs);

		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(infService);
		// Inflating with this as root and attach set to true makes the findViewById calls below
		// search the inflated children.
		view = inflater.inflate(2130903175, this, true);
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		Logger.e("HueComponent", "Constructor being called");
		colorPicker = (ColorPicker) findViewById(R.id.wheelPicker);
		saturationBar = (SaturationBar) findViewById(R.id.saturationBar);
		valueBar = (ValueBar) findViewById(R.id.valueBar);
		hiddenLayout = (RelativeLayout) findViewById(R.id.hiddenLayout);
		pickerLayout = (RelativeLayout) findViewById(R.id.pickerLayout);
		checkBox = (CheckBox) findViewById(R.id.checkboxToggle);
		labelText = (NKTextView) findViewById(R.id.hue_dev_name);

		// Only the brightness bar and its surrounding layout stay visible; the wheel, saturation
		// bar and second checkbox are hidden.
		hiddenLayout.setVisibility(View.GONE);
		colorPicker.setVisibility(View.GONE);
		saturationBar.setVisibility(View.GONE);
		findViewById(R.id.secondCheckboxLayout).setVisibility(View.GONE);

		secondCheckBox = (CheckBox) findViewById(R.id.checkboxToggleSecond);

		valueBar.setVisibility(View.VISIBLE);
		pickerLayout.setVisibility(View.VISIBLE);
		secondCheckBox.setVisibility(View.GONE);

		this.index = index;

		valueBar.setOnValueChangedListener(this);
	}

	@Override
	public final void onDeviceChanged(ElementRow msg) {
		applyHueMessage(msg);
	}

	public final void updateElement(ElementRow msg) {
		applyHueMessage(msg);
	}

	/**
	 * Takes h in degrees and s and v in percent, clamping them to 0–359 and 0–100. Returns 0–255
	 * channels. Example: h=30, s=100, v=100 gives chroma 1 and sector 0.5, so x=0.5, which yields
	 * {255, 128, 0}.
	 */
	public static int[] hsvToRgb(float h, float s, float v) {
		Logger.e("HueComponent",
				"32 bit HsvToRgb32 hsv values are h : "
						+ h + " s : "
						+ s + " v : "
						+ v);
		float r = 0, g = 0, b = 0;
		float c = 0, x = 0, m = 0;

		if (h < 0) {
			h = 0;
		}
		if (s < 0) {
			s = 0;
		}
		if (v < 0) {
			v = 0;
		}

		if (v > 100) {
			v = 100;
		}
		if (s > 100) {
			s = 100;
		}
		if (h >= 360) {
			h = 359;
		}

		v = v / 100;
		// s is reused to hold the chroma (value times saturation), which is why c takes it and m
		// becomes v minus chroma.
		s = v * (s / 100);
		h = h / 60f;
		c = s;
		x = c * (1 - Math.abs((h % 2 - 1)));
		r = b = g = 0;

		if (h >= 0 && h < 1) {
			r = c;
			g = x;
			b = 0;
		} else if (h >= 1 && h < 2) {
			r = x;
			g = c;
			b = 0;
		} else if (h >= 2 && h < 3) {
			r = 0;
			g = c;
			b = x;
		} else if (h >= 3 && h < 4) {
			r = 0;
			g = x;
			b = c;
		} else if (h >= 4 && h < 5) {
			r = x;
			g = 0;
			b = c;
		} else {
			r = c;
			g = 0;
			b = x;
		}

		m = v - s;
		r = (float) ((r + m) * 255.0);
		g = (float) ((g + m) * 255.0);
		b = (float) ((b + m) * 255.0);

		int[] rgb = { (int) (Math.round(r)), (int) (Math.round(g)),
				(int) (Math.round(b)) };
		Logger.e("HueComponent",
				"32 bit HsvToRgb32 rgb values are r : "
						+ rgb[0] + " g : "
						+ rgb[1] + " b : "
						+ rgb[2]);
		return rgb;
	}

	/**
	 * Clamps each channel to 0–255 and returns {hue in degrees, saturation %, value %}. Example:
	 * (255, 128, 0) has max 1 and min 0, so h = (128/255)·60 ≈ 30.1, s = 100 and v = 100.
	 */
	public static float[] rgbToHsv(float r, float g, float b) {
		Logger.e("HueComponent",
				"32 bit rgb32toHsv rgb values are r : "
						+ r + " g : "
						+ g + " b : "
						+ b);
		int len = 0;
		float h, s, v;
		h = s = v = 0;
		float min, max;

		min = max = 0;

		if (r < 0) {
			r = 0;
		}
		if (g < 0) {
			g = 0;
		}
		if (b < 0) {
			b = 0;
		}

		if (r > 255) {
			r = 255;
		}
		if (g > 255) {
			g = 255;
		}
		if (b > 255) {
			b = 255;
		}

		int rgb = 0;
		rgb = (int) (256 * 256 * r + 256 * g + b);
		String rgbStr = Integer.toHexString(rgb);
		len = rgbStr.length();

		if (len < 6) {
			for (int count = 0; count < 6 - len; count++) {
				rgbStr = "0" + rgbStr;
			}
		}

		r = r / 255;
		g = g / 255;
		b = b / 255;

		if (r > g) {
			if (r > b) {
				max = r;
			} else {
				max = b;
			}
		} else {
			if (g > b) {
				max = g;
			} else {
				max = b;
			}
		}

		if (r < g) {
			if (r < b) {
				min = r;
			} else {
				min = b;
			}
		} else {
			if (g < b) {
				min = g;
			} else {
				min = b;
			}
		}

		// Grey inputs, where min equals max, fall through with hue 0, and black also gets
		// saturation 0.
		h = s = v = 0;
		v = max;

		if (0 == max) {
			s = 0;
		} else {
			s = (max - min) / max;
		}

		if (min == max) {
			h = 0; // undefined
		} else {
			float delta = max - min;
			if (max == r) {
				// The remainder operation keeps the sign of its left operand, so a negative result
				// is lifted by the +360 step below.
				h = (g - b) / delta % 6;
			} else if (max == g) {
				h = (b - r) / delta + 2;
			} else {
				h = (r - g) / delta + 4;
			}

			h = h * 60f;

			if (h < 0) {
				h = h + 360;
			}
		}

		s = s * 100;
		v = v * 100;

		float[] hsv = { h, s, v };
		Logger.e("HueComponent",
				"32 bit rgb32toHsv hsv values are h : " + h + " s : " + s + " v : " + v);
		return hsv;
	}

	/**
	 * The bar reports its colour; its HSV value becomes the inverted position that b(int, int)
	 * takes.
	 */
	@Override
	public final void onValueChanged(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		b(Math.round((1 - hsv[2]) * 255), 255);
	}

	/**
	 * Takes a position from 0 to total_value, clamps it, inverts it onto 0–255 and sends the
	 * colour. Example: onValueChanged with brightness 0.8 passes 51; 255−51 gives 204.
	 */
	public final void b(int progess, int total_value) {

		if (progess < 0)
			progess = 0;

		if (progess > total_value)
			progess = total_value;

		progess = 255 - Math.round(progess * 255 / total_value);

		if (progess < 0) {
			progess = progess * (-1);
		}

		Logger.e("HueComponent", " brightness value changed, new brightness is "
				+ progess);
		// brightness scaled to 0 - 100
		float newBrightness = 100*progess/255;

		// newBrightness is computed with integer division, so 204 becomes 20400/255 = 80 rather
		// than 80.0-and-a-fraction.
		int[] param = hsvToRgb(hue, saturation,
				newBrightness
		);

		Logger.e("HueComponent","in hue comp, rgb values are "+param[0]+" "+param[1]+" "+param[2]);
		String _param = String.valueOf(packRgb(param[0], param[1],param[2]));
		 Logger.e("HueComponent","index3 value"+_param);

		// listener is not null-checked, so the bar must not fire before setListener.
		listener.onIndexValue(3, _param);
	}

	  /**
	   * Expects each channel in 0–255. Example: (255, 128, 0) packs to 0xFF8000 = 16744448.
	   */
	  public static int packRgb(int red, int green, int blue) {
	        return red << 16 | green << 8 | blue;
	    }

	private void applyHueMessage(ElementRow msg) {
		Logger.e("check", "hue 0");
		// Only element 98 is handled; other elements and a null value are ignored.
		if (msg.element.elementId == 98) {
			if (msg.value != null) {
				int element = 0;
				element = ParseUtils.toInt(msg.value.key);
				Logger.e("check", "hue 1 and data is " + element);
				float red = 0;
				float green = 0;
				float blue = 0;

				// Example: key 16744448 (0xFF8000) unpacks to red 255, green 128 and blue 0.
				red = (element & 0xFF0000) >> 16;
				green = (element & 0x00FF00) >> 8;

				blue = element & 0x0000FF;
				Logger.e("HueComponent", "in set attribute, 32 bit in hue comp, rgb is "
						+ red + " " + green + " "
						+ blue + " for "+element);
				float[] hsv = rgbToHsv(red, green, blue);
				hue=(int)hsv[0];
				saturation=(int)hsv[1];
				value=(int)hsv[2];
				// Color.HSVToColor needs saturation and value as 0–1 fractions, so the percentages
				// are divided by 100.
				valueBar.setColor(Color.HSVToColor(new float[]{hsv[0], hsv[1] / 100, hsv[2] / 100}));
				valueBar.setValue(hsv[2] / 100);
			}
		}

	}

	/**
	 * Refreshes only hue and saturation from a packed RGB string. The stored value and the bar are
	 * left unchanged, so the next bar move recolours with the current brightness.
	 */
	public final void setColorValue(String msg){
		int element;
		element = ParseUtils.toInt(msg);
		float red = (element & 0xFF0000) >> 16;
		float green = (element & 0x00FF00) >> 8;
		float blue = element & 0x0000FF;
		float[] hsv = rgbToHsv(red, green, blue);

		hue=(int)hsv[0];
		saturation=(int)hsv[1];
	}

	public final void setListener(
            final IndexedValueListener listener) {
        this.listener = listener;
    }

}
