/*
 * Watches the custom location name field of Mesh_Refactor. Any edit shows the custom-name image in
 * place of the arrow, and an emptied field swaps them back. MeshResponseHandler reads that image's
 * visibility to choose the typed name over the picker.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solroza.almondplus.util.Logger;

final class InputTextWatcher implements TextWatcher
{

	final Mesh_Refactor refactor;

	InputTextWatcher(Mesh_Refactor refactor)
	{
		this.refactor = refactor;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		Logger.d("Mesh_Refactor", "beforetextchanged");

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		Logger.d("Mesh_Refactor", "textchanged");
		refactor.arrowImage.setVisibility(View.INVISIBLE);
		refactor.customNameImage.setVisibility(View.VISIBLE);

		// Setting the text without its final '\n' fires this callback again with the shorter text;
		// for example, "Den\n" becomes "Den".
		if (s.length() > 0 && s.charAt(s.length() - 1) == '\n')
		{
			refactor.nameEditText.setText(s.subSequence(0, s.length() - 1));
		}

		if (s.length() == 0)
		{
			refactor.arrowImage.setVisibility(View.VISIBLE);
			refactor.customNameImage.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		Logger.d("Mesh_Refactor", "aftertextchanged");

	}

}
