/*
 * Shows scrollable terms or safety text, chosen by the "terms_safety" argument, and sets the
 * action bar title to match. Only the value "Terms" swaps in the terms text and title. Any other
 * value, including a missing one, leaves the text as the layout inflates it and uses the safety
 * tips title. The argument is saved under "LOCATION" and written back into the arguments after
 * recreation.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TermsSafetyFragment extends Fragment {

    String title;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            getArguments().putString("terms_safety", savedInstanceState.getString("LOCATION"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Set title.
        View rootView = inflater.inflate(R.layout.terms_safety, container, false);
        TextView item_view = (TextView)rootView.findViewById(R.id.terms_safety_text);

        // Starts with the safety title; the branch below replaces it for terms.
        title = getActivity().getString(R.string.Safety_Tips);

        // getArguments must not be null, so the fragment has to be created with an arguments
        // bundle.
        if ( "Terms".equals(getArguments().getString("terms_safety")))
        {

            item_view.setText(getResources().getString(R.string.terms_));

            title = getActivity().getString(R.string.Terms_Conditions);

        }

        // ScrollingMovementMethod lets the TextView scroll its own text.
        item_view.setMovementMethod(new ScrollingMovementMethod());
        return rootView;

    }

    @Override
    public void onResume() {

        // title is kept in a field because onResume runs after onCreateView and puts it on the
        // action bar.
        super.onResume();

        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("LOCATION", getArguments().getString("terms_safety") );

    }

}
