/*
 * Reacts to each category choice by calling initLocation, which reloads listings or, when no
 * location is saved yet, sets defaults and detects one.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.AdapterView;

class CategorySelectListener implements AdapterView.OnItemSelectedListener {
	final BuyListFragment fragment;
	
	CategorySelectListener(BuyListFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        fragment.initLocation();
    }

    @Override
	public void onNothingSelected(AdapterView parent) {
    }
}
