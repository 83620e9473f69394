/*
 * Draws a filled circle holding a number, as a badge painted past the right edge of its bounds.
 * The constructor picks colours by the exact class of the hosting context: a white circle with
 * black text under Dashboard, otherwise a resource colour with white text. setCount takes the
 * displayed text from NotificationStore's unread count, decides visibility from its own argument,
 * and invalidates so that draw runs again. draw does nothing until a positive count has been set.
 */
package com.solroza.almondplus.util.UIModifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.notification.NotificationStore;
import com.solroza.almondplus.util.AppUtils;

public final class BadgeDrawable extends Drawable {

	private float textSize;
	private Paint badgePaint;
	private Paint textPaint;
	private String count = "";
	private Rect txtRect = new Rect();
	private Context context = null;
	/**
	 * Stays false until setCount gets a positive argument, so a new badge draws nothing.
	 */
	private boolean visible = false;


	public BadgeDrawable(Context context) {
		textSize = context.getResources().getDimension(2131296419);

		this.context = context;
		badgePaint = new Paint();
		// This is an exact class match, so a subclass of Dashboard gets the else colours.
		if(context.getClass() == Dashboard.class){

			badgePaint.setColor(Color.WHITE);
		}else{
			badgePaint.setColor(context.getResources().getColor(2131558570));
		}
		badgePaint.setAntiAlias(true);
		badgePaint.setStyle(Style.FILL);

		textPaint = new Paint();
		if(context.getClass() == Dashboard.class){

			textPaint.setColor(Color.BLACK);
		}else{
			textPaint.setColor(Color.WHITE);
		}
		textPaint.setTypeface(AppUtils.getTypeface(context, null, "Avenir/AvenirLTStd-Heavy.otf"));
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.CENTER);
	}
	@Override
	public final void draw(Canvas canvas) {
		if (!visible) {
			return;
		}

		Rect bounds = getBounds();
		float width = bounds.right - bounds.left;
		float height = bounds.bottom - bounds.top;

		// Place the badge near the top, a third of the width past the right edge.
		float radius = Math.min(width, height) / 2 - 1;
		float centerX = width;
		// Example: bounds of 30 by 40 give radius 14, with the circle centred at x 40 (30 + 30/3)
		// and y 16.8.
		float centerY = radius * 1.2f;

		// Draw badge circle.

		canvas.drawCircle(centerX + (centerX/3), centerY, radius, badgePaint);

		// Draw badge count text inside the circle.
		textPaint.getTextBounds(count, 0, count.length(), txtRect);
		float textHeight = txtRect.bottom - txtRect.top;
		// Putting the baseline half the text height below the circle centre centres the glyphs
		// vertically in the circle.
		float textY = centerY + (textHeight / 2f);
		canvas.drawText(count, centerX + (centerX/3), textY, textPaint);
	}

	@Override
	public final void setAlpha(int alpha) {
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
	}

	@Override
	public final int getOpacity() {
		return 0;
	}
	public final void setCount(int cnt) {
		NotificationStore devdatabase = new NotificationStore(this.context);
		devdatabase.openDatabase();
		int dbCount = devdatabase.countUnread();
		this.count = Integer.toString(dbCount);
		
		// Only draw a badge if it should be visible. It is visible if the
		// number
		// is greater than 0.
		visible = (cnt > 0);
		invalidateSelf();
	}

}
