/*
 * OK-button handler for the submitted-listing dialog that pops the activity's fragment back stack,
 * reaching the fragment through the ListingSubmitCallback that created it.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class PopBackStackClickListener implements DialogInterface.OnClickListener{

    final ListingSubmitCallback parent;

    PopBackStackClickListener(ListingSubmitCallback parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
