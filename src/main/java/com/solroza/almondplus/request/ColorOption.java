/*
 * Holds one colour as plain fields. The setters only store their argument, with no range check or
 * conversion, so any float is kept as given.
 */
package com.solroza.almondplus.request;

/**
 * A named colour as hue, saturation and brightness.
 */
public final class ColorOption {

    public String name;
    public float hue;
    public float saturation;
    public float brightness;

    public void setName(String name) {
        this.name = name;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
