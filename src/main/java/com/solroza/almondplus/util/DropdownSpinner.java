/*
 * A button that, when clicked, opens a PopupWindow below itself holding a ListView, and relays the
 * list's item click and selection events to stored listeners when they are non-null. The button
 * stays its own click listener: setOnClickListener only stores the caller's listener, which
 * onClick runs after handling the popup. A click on a list item closes the popup and records the
 * position before forwarding. Each constructor applies the Roman font path through
 * ActivityUtil.loadTypeface and then runs init.
 */
package com.solroza.almondplus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.solroza.almondplus.sdk.logging.Logger;

public class DropdownSpinner extends Button implements OnClickListener,OnItemClickListener,OnItemSelectedListener,OnDismissListener
{

    public static int defaultColor = Color.RED;
    private Drawable background;
  
    /**
     * Pixel padding on each side, applied in init.
     */
    private int paddingLeft=8,paddingTop=8,paddingRight=8,paddingBottom=8;
    private View.OnClickListener clickListener  = null;
    private String className=getClass().getName();
    private PopupWindow popup;
 
private OnItemClickListener itemClickListener;
private android.widget.AdapterView.OnItemSelectedListener itemSelectedListener;

private int textColor=Color.BLACK;
private int backgroundColor = Color.WHITE;
private float textSize = 18.0f;
private int lines=1;
private ListView dropdownList;
/**
 * Popup height in pixels, set to 100 in init; the popup's width comes from the button's measured
 * width instead.
 */
private int popupHeight;
private int popupWidth;
Typeface typeface;

	private int selectedPosition;

    @SuppressLint("NewApi")
	public DropdownSpinner(Context context)
    {
        super(context);
        // The font is applied before init in each constructor, so it is set however the view is
        // built.
        this.setTypeface(ActivityUtil.loadTypeface(context, typeface, "Avenir/AvenirLTStd-Roman.otf"));  
        init();
    }

    public DropdownSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setTypeface(ActivityUtil.loadTypeface(context, typeface, "Avenir/AvenirLTStd-Roman.otf"));  
       
        init();
    }
    
    
    public DropdownSpinner(Context context, AttributeSet attrs, int defStyle) 
    {
      super(context, attrs, defStyle);
      this.setTypeface(ActivityUtil.loadTypeface(context, typeface, "Avenir/AvenirLTStd-Roman.otf"));
      init();
    }

    @SuppressLint("NewApi")
	private void init()
    {
        ShapeDrawable s = new ShapeDrawable();
        s.getPaint().setColor(0xFFFFFFFF);
        background= s;
        
        setPadding(paddingLeft,paddingTop, paddingRight, paddingBottom);
        this.setGravity(Gravity.CENTER_VERTICAL);
        
        
        // Goes through the overridden setTextSize, so the field records the value; a plain float
        // size is read in scaled pixels.
        setTextSize(textSize);
        setTextColor(textColor);
        // The button shows "1" until a caller sets other text.
        this.setText("1");
        // Calls the superclass directly because this class's own setOnClickListener only stores
        // the listener and would not hook up the view.
        super.setOnClickListener(this);
        
        dropdownList = new ListView(getContext());
        dropdownList.setOnItemClickListener(this);
        dropdownList.setOnItemSelectedListener(this);
        
        popupHeight=100;
        popupWidth = 150;
       

    }
    
    @SuppressLint("NewApi")
	@Override
    public void onClick(View v)
    {
    	
        // A new popup is built only when none is showing, so a click while it is open just runs
        // the caller's listener. The width is taken from the button's size at click time.
        if (popup == null || !popup.isShowing()) {

            popup = new PopupWindow(v);
            popup.setContentView(dropdownList);
            popup.setWidth(this.getMeasuredWidth());
            popup.setHeight(this.popupHeight);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(false);
            popup.setFocusable(true);
            popup.setClippingEnabled(true);
            
            popup.showAsDropDown(v, 0, 0);
            popup.setOnDismissListener(this);
          
        }

      
        if (clickListener != null){
            clickListener.onClick(v);

        }
    	
        
    }
    @Override
    public void onDismiss() {
    	
		Logger.e("DropdownSpinner", "onDismiss");
    	if (popup!=null){
    		 popup.dismiss();
    	}
     
	}

    
    @Override
    public void onItemClick(AdapterView parent, View view, int pos,
    		long id) {
    	
    
    	// The popup is closed before the position is recorded and the listener runs, so the
    	// listener sees it dismissed.
    	if (popup!=null){
    		 popup.dismiss();
    	}
        selectedPosition = pos;
    	if (itemClickListener!=null){
    		itemClickListener.onItemClick(parent, view, pos, id);
    	}
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
    		long id) {
    	
    	if (itemSelectedListener!=null){
    		
    		itemSelectedListener.onItemSelected(parent, view, position, id);
    	}
    	
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    	if (itemSelectedListener!=null){
		itemSelectedListener.onNothingSelected(parent);
    	}
		
    }
    
    
   
    @SuppressLint("NewApi")
	@Override
    public void setOnClickListener(android.view.View.OnClickListener l) {
    	// Only stored; onClick calls it after the popup work, since the view's real click listener
    	// stays this button.
    	this.clickListener = l;
    	
    }
    

    @Override
    public void setTextSize(float textSize) {
    	super.setTextSize(textSize);
    	// Keeps the field in step with the size actually applied.
    	this.textSize = textSize;
  }

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
     
      
    }

}
