/*
 * Renders one page of a help topic in a pager. The page index comes from the fragment arguments,
 * and the HelpSection comes from the hosting DescriptionHelp activity. onCreateView sizes the
 * image area from the screen width, decodes the page image downsampled to fit, and shows the
 * description as HTML text or, for titles in PageTitleList, in a WebView. decodeSampledBitmap,
 * which HelpCenterFragment also uses, reads only the image bounds first, then takes a power-of-two
 * sample size from computeSampleSize. It then decodes, raising the sample size after each
 * OutOfMemoryError.
 */
package com.solroza.almondplus.helpScreens;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.util.Logger;

public final class ScreenSlidePageFragment extends Fragment {
    private int page;
    /**
     * Create pages through this factory so the index lives in the arguments Bundle and survives
     * fragment recreation; onCreate reads it back.
     */
    public static ScreenSlidePageFragment newInstance(int page) {
        ScreenSlidePageFragment ScreenSlidePageFragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        ScreenSlidePageFragment.setArguments(args);
        return ScreenSlidePageFragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance.
        this.page = this.getArguments().getInt("page");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {

        final Resources resources = this.getResources();
        final PageTitleList pageTitleList = new PageTitleList(this);
        Logger.debug("ScreenSlide", "page number" + this.page);

        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.help_viewpager_items, viewGroup, false);
        ScrollView scrollView= (ScrollView) parent.findViewById(R.id.descScrollView);
        final NKTextView title = (NKTextView) parent.findViewById(R.id.titleLabel);
        final NKTextView desc = (NKTextView) parent.findViewById(R.id.descriptionLabel);
        final LinearLayout imageLayout = (LinearLayout) parent.findViewById(R.id.linearLayout);
        final ImageView slideImage = (ImageView) parent.findViewById(R.id.imageView);
        final WebView descWebView = (WebView) parent.findViewById(R.id.descWebView);
        final DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The image area spans the full width with 0.7 of it as height; for example, 1080 px wide
        // gives 1080 x 756, and the image inside is a centred 756 x 756 square.
        imageLayout.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, (int) (0.7 * dm.widthPixels)));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (0.7 * dm.widthPixels), (int) (0.7 * dm.widthPixels));
        imageParams.gravity = Gravity.CENTER;
        slideImage.setLayoutParams(imageParams);
        // The cast requires getActivity() to return a DescriptionHelp.
        final HelpSection helpSection = ((DescriptionHelp) this.getActivity()).helpTopic;
        // A topic with a screen count of 1 hides the image area entirely.
        if (helpSection.screenCount == 1) {
            imageLayout.setVisibility(View.GONE);
        }
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        // page indexes screens directly, so it must be below screens.size().
        final HelpScreen screenSlide = (HelpScreen) helpSection.screens.get(this.page);

        try {
            Bitmap compressedImage;
            // Decoding targets the same 0.7-width square, so large drawables are downsampled
            // before they reach memory; a null result leaves the layout's default image.
            if ((compressedImage = decodeSampledBitmap(resources, screenSlide.imageRes, (int) (0.7 * dm.widthPixels), (int) (0.7 * dm.widthPixels))) != null)
                slideImage.setImageBitmap(compressedImage);
        } catch (OutOfMemoryError outOfMemoryError) {
            Logger.debug("ScreenSlidePageFragment", "outOfMemoryError while reading file for sampleSize "
                     + " retrying with higher value");
        }
        // Titles found in PageTitleList swap the scrolling text view for the WebView, which
        // renders the description as HTML with an empty base URL.
        if (pageTitleList.contains(screenSlide.title)) {
            scrollView.setVisibility(View.GONE);
            descWebView.setVisibility(View.VISIBLE);
            descWebView.loadDataWithBaseURL("", screenSlide.description, "text/html", "utf-8", null);
        }
        title.setText(Html.fromHtml(screenSlide.title));
        desc.setText(Html.fromHtml(screenSlide.description));
        // colorHex must be a hex color without the hash, for example FF0000 becoming #FF0000;
        // Color.parseColor throws IllegalArgumentException for anything it cannot parse.
        imageLayout.setBackgroundColor(Color.parseColor("#" + screenSlide.colorHex));
        return parent;
    }

    /**
     * If either requested dimension is 0, inSampleSize stays at its default of 0, which the
     * decoder treats as 1, so the image decodes at full size. Otherwise computeSampleSize picks
     * it. Returns null if every attempt up to a sample size of 32 fails or the resource cannot be
     * decoded.
     */
    public static Bitmap decodeSampledBitmap(Resources resources, int resId, int reqwidth, int reqheight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeResource(resources, resId, options);
        if (reqwidth != 0 && reqheight != 0)
            options.inSampleSize = computeSampleSize(options, reqwidth, reqheight);
        Logger.debug("ScreenSlidPageFragment", "The insample size before checkig is " + options.inSampleSize);

        // Must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = options.inSampleSize;
        Bitmap bitmap = null;
        // on OutOfMemoryError retry with a larger sample size, up to 32
        while (options.inSampleSize <= 32) {
            try {
                bitmap = BitmapFactory.decodeResource(resources, resId, options);
                Logger.debug("ScreenSlidPageFragment", "Decoded successfully for sampleSize " + options.inSampleSize);
                break;
            }
            catch (OutOfMemoryError outOfMemoryError) {
                Logger.debug("ScreenSlidPageFragment", "outOfMemoryError while reading file for sampleSize " + options.inSampleSize + " retrying with higher value");
                // Increments by one, not doubling, so the retry after 4 uses 5.
                options.inSampleSize++;
            }
        }
        return bitmap;
    }

    /**
     * Returns the largest power of two that keeps both decoded dimensions at least the requested
     * size, or 1 if the image already fits. For example, take a 2000 wide by 1600 high image with
     * 756 x 756 requested. The halves are 1000 and 800, and both are at least 756 at size 1, so
     * the size becomes 2. Then 800/2 = 400 stops the loop, so 2 is returned and the decoded image
     * is 1000 x 800.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqwidth, int reqheight) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        if (outHeight > reqheight || outWidth > reqwidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;
            Logger.debug("ScreenSlidPageFragment", "insmaple size " + inSampleSize);
            while (halfHeight / inSampleSize >= reqheight && halfWidth / inSampleSize >= reqwidth) {
                Logger.debug("ScreenSlidPageFragment", "insmaple size inside" + inSampleSize);
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
