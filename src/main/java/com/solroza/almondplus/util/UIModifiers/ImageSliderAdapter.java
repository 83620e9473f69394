/*
 * Pages a ViewPager through three help images with captions, plus a row of dot indicators.
 * setupSlider attaches a new adapter and looks up the current device by MAC. It then swaps the
 * static image and caption arrays: an alternate image set with no captions when both the caller
 * flag and the device's provider say SCSI, the default set otherwise. Because the arrays and
 * currentDevice are static, every instance shares the latest choice. PageChangeListener calls
 * updateIndicators on each selection.
 */
package com.solroza.almondplus.util.UIModifiers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.subscription2.PagerHolder;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

public final class ImageSliderAdapter extends PagerAdapter {

	/**
	 * setupSlider replaces these arrays wholesale; getCount and instantiateItem read them at call
	 * time.
	 */
	private static int[] imageIds     		          = { 2130837859, 2130837860, 2130837861};
	private static int[] captionIds                   = { 2131232212,2131232209, 2131232213 };
	private static Almond currentDevice               = null;
	Context context;

	private ImageSliderAdapter(Context ctx){ this.context = ctx; }

	@Override
	public final int getCount(){ return imageIds.length; }

	@Override
	public final boolean isViewFromObject(View v, Object obj){
		// Each page is identified by its own root view, which instantiateItem returns.
		return v == ((View) obj);
	}

	@Override
	public final Object instantiateItem(ViewGroup cont, int pos){
		LayoutInflater inflater = LayoutInflater.from(context);
        View floatLayout = inflater.inflate(2130903227, null);
		floatLayout.findViewById(R.id.help_screen_content_holder);
		ImageView imgView = (ImageView) floatLayout.findViewById(R.id.help_screen_image);
		NKTextView caption = (NKTextView) floatLayout.findViewById(R.id.help_screen_text);
		
		//check the availability of caption Ids 
		if(captionIds.length > 0){
		caption.setText(captionIds[pos]);
		}
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		try{
			Logger.d("ImageSlider", "width in pixels and height "+(int)(displayMetrics.widthPixels * 0.7)+ " "+(int)(displayMetrics.widthPixels * 0.7));
			
			// Both sides request 70 percent of the screen width, so a 1080-pixel-wide screen asks
			// for 756 by 756.
			Bitmap bmp = ScreenSlidePageFragment.decodeSampledBitmap(context.getResources(), imageIds[pos], (int)(displayMetrics.widthPixels * 0.7), (int)(displayMetrics.widthPixels * 0.7));
			if(bmp!=null){

				if(currentDevice != null && (StringUtils.equalsIgnoreCaseNullSafe(currentDevice.cmsProvider,"SCSI"))){

					if(currentDevice.cmsDetails!=null){
						if(currentDevice.cmsDetails.imagePath!=null){

							imgView.setImageBitmap(bmp);
						}else{
							imgView.setImageBitmap(bmp);
						}
					}else{
						imgView.setImageBitmap(bmp);
					}
				}else{
					imgView.setImageBitmap(bmp);
				}
			}
		}catch(OutOfMemoryError o){
			// After an out-of-memory decode the image view stays empty, but the page is still
			// added to the pager.
			Logger.d("ScreenSlidePageFragment", "outOfMemoryError while reading file for sampleSize" +
					"  retrying with higher value");

		}
		((ViewPager) cont).addView(floatLayout,0);

        return floatLayout;
	}

	@Override
	public final void destroyItem(ViewGroup cont, int pos, Object view){
		((ViewPager) cont).removeView((View)view);
	}

	public static void setupSlider(PagerHolder holder,boolean isSCSIProvider) {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int)holder.resources.getDimension(2131296540),
				(int)holder.resources.getDimension(2131296540));
		// Sets only a right margin, which spaces the dots horizontally. The params are stored on
		// the holder so updateIndicators can reuse them.
		layoutParams.setMargins(0, 0, (int)holder.resources.getDimension(2131296485), 0);

		holder.layoutParams = layoutParams;

		ViewPager vPager = holder.pager;
		vPager.setAdapter(new ImageSliderAdapter(holder.context));
		String macAddress = holder.label;
		// A blank label falls back to the MAC of the current almond.
		if(StringUtils.isBlank(macAddress)){
			macAddress = CurrentAlmond.almondMac;
		}
		currentDevice = AlmondListParser.findAlmondByMac(macAddress,CloudCommandRouter.almondList);
		// Both the flag and the device's provider must match SCSI. currentDevice must be non-null
		// at this point.
		if(isSCSIProvider && StringUtils.equalsIgnoreCaseNullSafe(currentDevice.cmsProvider,"SCSI")){

			imageIds =  new int[]{2130838143, 2130838144, 2130838145};
			captionIds =  new int[]{};
		}else{
			imageIds =  new int[]{2130837859, 2130837860, 2130837861};
			captionIds =  new int[]{2131232212,2131232209, 2131232213};
		}
		vPager.addOnPageChangeListener(new PageChangeListener(holder));
		// Highlights page 0 up front, since the listener only fires on later selections.
		updateIndicators (0, holder);
	}

	public static void updateIndicators (int page, PagerHolder holder) {
		// The first call creates the dots; later calls reuse the existing children by index.
		boolean indicatorsNotCreated = holder.layout.getChildCount() == 0;
		for(int i=0; i < 3; i++){
			ImageView iv ;
			if(indicatorsNotCreated){
				iv =  new ImageView(holder.context);
				@SuppressWarnings("deprecation")
				Drawable idrawable = holder.resources.getDrawable(2130838059);
				iv.setImageDrawable(idrawable);
				iv.setLayoutParams(holder.layoutParams);
				holder.layout.addView(iv);
			} else {
				iv = (ImageView) holder.layout.getChildAt(i);
			}
			iv.setColorFilter(holder.resources.getColor(2131558423));
			// Every dot first gets the base colour, then the selected one is overwritten with the
			// highlight colour.
			if(i == page){
				iv.setColorFilter(holder.resources.getColor(2131558422));
			}
		}

	}


}
