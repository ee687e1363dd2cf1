/*
 * Click handler for the location control that builds a titled dialog with Auto Locate, Cancel and
 * Search buttons, each wired to its own listener that reaches the fragment through this object.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;

class LocationOptionsClickListener implements View.OnClickListener{

    final PostAdFragment fragment;

    LocationOptionsClickListener(PostAdFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.contentView.getContext());
        builder.setTitle(fragment.getActivity().getString(R.string.Set_Location));

        // Auto Locate takes the negative slot, Cancel the positive slot and Search the neutral
        // slot; the slot decides where each button sits in the dialog.
        builder.setNegativeButton(fragment.getActivity().getString(R.string.Auto_Locate), new AutoLocateClickListener(this));
        builder.setPositiveButton(fragment.getActivity().getString(R.string.Cancel), new CancelLocationClickListener(this));
        builder.setNeutralButton(fragment.getActivity().getString(R.string.Search), new SearchLocationClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
