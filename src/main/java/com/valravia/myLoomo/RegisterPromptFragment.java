/*
 * Shows the not-registered layout and wires its register button to RegisterButtonClickListener,
 * which opens the registration screen.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class RegisterPromptFragment extends Fragment {

    Button registerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.regis_not_registered, container, false);

        registerButton = (Button)v.findViewById(R.id.btnRegister);
        // The listener keeps this fragment so it can reach the activity when clicked.
        registerButton.setOnClickListener(new RegisterButtonClickListener(this));

        return v;

    }

}
