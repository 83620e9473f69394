/*
 * Base class for tab containers that host one child fragment at a time in
 * R.id.container_framelayout. Subclasses call switchFragment to swap that child through the child
 * fragment manager, and call hideKeyboard to close the soft keyboard for whichever view in the
 * host activity has focus.
 */
package com.solroza.almondplus.container;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.solroza.almondplus.R;

public class ContainerFragment extends Fragment {

    public final void hideKeyboard() {
        // The fragment must be attached, because getActivity() is dereferenced with no null check.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // When no view has focus there is no window token, so the keyboard is left as it is.
        if(this.getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    } 
    
    public final void switchFragment(Fragment fragment, boolean addToBackStack) {
    	// If the transaction throws IllegalStateException, the switch does not happen and the
    	// caller is not told.
    	try {
	       FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
	    	   if(addToBackStack) {
	    			transaction.addToBackStack(null);
	    	   }
	
	       // replace removes whatever child is in the frame layout, so only one child is shown at
	       // a time.
	       transaction.replace(R.id.container_framelayout, fragment);
	       transaction.commit();
	       // The commit runs at once, so the new child is attached by the time switchFragment
	       // returns.
	       this.getChildFragmentManager().executePendingTransactions();
    	}
    	catch(IllegalStateException ignore) { }
    }
}
