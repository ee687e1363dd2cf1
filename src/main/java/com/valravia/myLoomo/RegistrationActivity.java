/*
 * First registration screen, where the user picks a country and enters a phone number. onCreate
 * sets the layout and an action bar with an up arrow, then wires the phone input with its Next
 * button, the country spinner, and a loading dialog that cannot be cancelled. The Next button's
 * RequestAccessCodeClickListener receives this activity. The input, spinner, dialog and code
 * fields are package-visible, so classes in this package can read them.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegistrationActivity extends ActionBarActivity {

    EditText phoneNumberInput;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Fragment fragment;
    AlertDialog.Builder dialogBuilder;
    AlertDialog loadingDialog;

    //Dialing codes, in the same order as the country names
    String[] dialingCodes = {"220","","213","244","61","229","267","55","226","257","237","1","238","236","225","235",
            "243","253","20","240","291","251","33","241","233","224","245","91","254","231","218","261","265",
            "960","223","222","230","212","258","264","227","234","242","250","239","221","232","252","27",
            "249","268","228","216","256","44","1","998","260","263"};

    Spinner countrySpinner;
    /**
     * Filled in initCountrySpinner, where the "Everywhere Else" entry is read from string
     * resources. It must keep the same length and order as dialingCodes, because both arrays are
     * read by the same index.
     */
    String[] countryNames;

    HashMap params;
    String fullPhoneNumber;

    ActionBarDrawerToggle drawerToggle;

    public void initPhoneInput() {

        phoneNumberInput = (EditText) findViewById(R.id.txtPhNumber);

        Button nextButton = (Button) findViewById(R.id.btnPhNumberNext);
        // Next hands control to RequestAccessCodeClickListener, which receives this activity.
        nextButton.setOnClickListener(new RequestAccessCodeClickListener(this));

    }

    public RegistrationActivity getSelf() {

        return this;

    }

    public void initCountrySpinner() {

        countryNames = new String[] {"The Gambia", getString(R.string.Everywhere_Else), "Algérie", "Angola", "Australia", "Bénin", "Botswana", "Brazil", "Burkina Faso", "Burundi", "Cameroon", "Canada", "Cabo Verde", "C.A.R.", "Côte-d'Ivoire", "Chad", "DR Congo", "Djibouti", "Egypt", "Equatorial Guinea", "Eritrea", "Ethiopia", "France", "Gabon", "Ghana", "Guinea", "Guinea-Bissau", "India", "Kenya", "Liberia", "Libya", "Madagascar", "Malawi", "Maldives", "Mali", "Mauritania", "Mauritius", "Morocco", "Mozambique", "Namibia", "Niger", "Nigeria", "Rep of Congo", "Rwanda", "Sao Tome and Principe", "Sénégal", "Sierra Leone", "Somalia", "South Africa", "Sudan", "Swaziland", "Togo", "Tunisie", "Uganda", "United Kingdom", "United States", "Uzbekistan", "Zambia", "Zimbabwe"};

        List<String> content = new ArrayList<String>();

        // The loop runs over countryNames, so dialingCodes needs at least as many entries; both
        // arrays now hold 59.
        for(int i = 0; i < countryNames.length; i++) {

            // Each label is the name, a space, a plus sign and the code. For example, index 0
            // gives "The Gambia +220".
            content.add(String.format("%s +%s", countryNames[i], dialingCodes[i]));

        }

        //Create the Spinner
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, content);

        // The closed spinner uses the compact platform row and the open list uses the platform
        // dropdown row.
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Assign the Adapter to the Spinner
        countrySpinner = (Spinner) findViewById(R.id.spnPhNumber);

        countrySpinner.setAdapter(countryAdapter);

    }

    public void createLoadingDialog() {

        //Loading Dialog
        dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        dialogBuilder.setView(inflater.inflate(R.layout.loading_dialog, null));
        // Back and taps outside cannot dismiss the dialog, so it stays up until code dismisses it.
        dialogBuilder.setCancelable(false);

        loadingDialog = dialogBuilder.create();

    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before initPhoneInput and initCountrySpinner, which look up views in this
        // layout.
        setContentView(R.layout.regis_ph_number);

        getSupportActionBar().setTitle(getString(R.string.Register));
        // Built with no drawer and the drawer indicator off, leaving only the up arrow.
        drawerToggle = new ActionBarDrawerToggle(this, null, 0, 0);
        drawerToggle.setDrawerIndicatorEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initPhoneInput();
        initCountrySpinner();

        createLoadingDialog();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnCheck;

        switch (item.getItemId()) {

            case android.R.id.home: {

                // Up behaves like Back and marks the item as handled.
                super.onBackPressed();

                returnCheck = true;

                break;

            }

            default:
                returnCheck = super.onOptionsItemSelected(item);

        }

        return returnCheck;

    }

}
