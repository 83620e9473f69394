package com.solroza.almondplus.container;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.au;
import android.view.inputmethod.InputMethodManager;

/**
 * Base for the tab containers. Each subclass puts its first page in place through switchFragment
 * and then calls hideKeyboard.
 */
public class ContainerFragment extends Fragment {

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.k()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, so the keyboard is only hidden when
        // a focused view can supply a window token.
        if(this.k().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.k().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    } 
    
    public final void switchFragment(Fragment fragment, boolean addToBackStack) {
    	// Any IllegalStateException from this sequence is caught and ignored, so in that case the
    	// switch does nothing.
    	try {
	       au transaction = this.n().a();
	    	   if(addToBackStack) {
	    			transaction.a();
	    	   }
	
	       transaction.a(fragment);
	       transaction.d();
	       this.n().b();
    	}
    	catch(IllegalStateException ignore) { }
    }
}
