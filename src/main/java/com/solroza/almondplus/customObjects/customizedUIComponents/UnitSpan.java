/*
 * Draws a span as a temperature unit: a small degree sign raised above a smaller unit letter. The
 * unit starts as "F" and switches to "C" on the first draw after CurrentAlmond reports a loaded
 * summary; nothing sets it back. getSize reserves the wider of the degree sign and the unit at the
 * smaller text size, and draw offsets both glyphs inside that width.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.solroza.almondplus.request.CurrentAlmond;

public final class UnitSpan extends ReplacementSpan {
    public String unit = "F";
    private final float scale;
    public String degreeSymbol;

    public UnitSpan() {
        super();
        scale = 1.0f;
        degreeSymbol = "\u00B0";
    }

    @Override
    public final void draw(final Canvas canvas, final CharSequence text,
                           final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        // Two sizes are used: the unit letter at 1/2.5 of the text size and the degree sign at
        // half. For example, 20px text gives 8px and 10px.
        Paint smallPaint = createSmallPaint(paint);

        TextPaint smallPaint1 = new TextPaint(paint);
        smallPaint1.setTextSize(paint.getTextSize() / 2f);

        float measureTextDegree = smallPaint1.measureText(degreeSymbol);
        if(CurrentAlmond.isSummaryLoaded()){
            unit = "C";
        }
        float correction = smallPaint.measureText(unit);
        float width = Math.max(measureTextDegree, correction);
        // The degree sign sits 4px left of the aligned start and a third of the line height above
        // the baseline. The unit sits 4px right of it, on the baseline.
        canvas.drawText(degreeSymbol, width - correction - 4 + x, y-(bottom-top)/3.0f, smallPaint1);
        canvas.drawText(unit, width - correction + 4 + x, y, smallPaint);
    }

    @Override
    public final int getSize(final Paint paint, final CharSequence text,
                             final int start, final int end, final Paint.FontMetricsInt fm) {
        // The subsequence is discarded. The size depends only on the paint and the current unit,
        // so it can be measured with "F" before the first draw switches it.
        text.subSequence(start, end);
        Paint smallPaint = createSmallPaint(paint);
        return (int) Math.max(smallPaint.measureText(degreeSymbol), smallPaint.measureText(unit));
    }

    private static TextPaint createSmallPaint(final Paint original) {
        TextPaint smallPaint = new TextPaint(original);
        smallPaint.setTextSize(original.getTextSize() / 2.5f);
        return smallPaint;
    }
}
