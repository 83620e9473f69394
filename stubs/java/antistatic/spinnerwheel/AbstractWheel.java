// Stand-in for android-spinnerwheel's wheel view (antistatic.spinnerwheel), which no registry
// here serves. A vertical wheel that layouts inflate directly: it draws the adapter's items
// around the current one, follows a vertical drag, settles on the nearest item when the finger
// lifts, and then tells its scrolling listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike android-spinnerwheel, where AbstractWheel is abstract and drawn by its subclasses, this
 * stub is a concrete view that layouts can inflate directly.
 */
public class AbstractWheel extends View {
    private static final int VISIBLE_ITEMS = 3;

    private NumericWheelAdapter adapter;
    private int currentItem;
    private float touchStartY;
    private float scrollOffset;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        dataObserver.onChanged();
    }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index) {
        // Unlike the library, this stub tells no changing listeners that the item changed.
        if (index >= 0 && index < getItemsCount() && index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getItemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = paint.getTextSize() * 2;
        for (int i = 0; i < getItemsCount(); i += Math.max(1, getItemsCount() - 1)) {
            textWidth = Math.max(textWidth, paint.measureText(adapter.getItemText(i).toString()));
        }
        int width = (int) (textWidth + paint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        int height = (int) (getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        paint.setTypeface(adapter.getTextTypeface());
        float centerY = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        int shown = VISIBLE_ITEMS / 2 + 1;
        for (int i = -shown; i <= shown; i++) {
            int index = currentItem + i;
            if (index >= 0 && index < getItemsCount()) {
                paint.setColor(adapter.getTextColor());
                if (i != 0) {
                    paint.setAlpha(0x80);
                }
                canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f,
                        centerY + i * getItemHeight() - scrollOffset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up moves towards later items; the drag stops at the first and last one.
                scrollOffset = Math.max(-currentItem * getItemHeight(), Math.min(touchStartY - event.getY(),
                        (getItemsCount() - 1 - currentItem) * getItemHeight()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel jumps straight to the nearest item, with no fling or animated settling
                // as in the library. Only onScrollingFinished is called; the library also calls
                // onScrollingStarted when a scroll begins.
                currentItem += Math.round(scrollOffset / getItemHeight());
                scrollOffset = 0;
                invalidate();
                for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
