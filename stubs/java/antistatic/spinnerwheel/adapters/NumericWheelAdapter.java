// Stand-in for android-spinnerwheel's numeric adapter (antistatic.spinnerwheel), which no
// registry here serves: the whole numbers from minValue to maxValue as the wheel's items, with
// the colour and typeface the wheel draws them in.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Typeface;

public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private int textColor = 0xFF101010;
    private Typeface textTypeface;
    private final DataSetObservable observable = new DataSetObservable();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Typeface getTextTypeface() {
        return textTypeface;
    }

    public void setTextTypeface(Typeface typeface) {
        this.textTypeface = typeface;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Tells the wheels showing this adapter to draw its items again. */
    public void notifyDataChangedEvent() {
        observable.notifyChanged();
    }

    public void notifyDataInvalidatedEvent() {
        observable.notifyInvalidated();
    }
}
