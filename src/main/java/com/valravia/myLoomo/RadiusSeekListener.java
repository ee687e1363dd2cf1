/*
 * Maps the six radius seek bar steps to radii of 50, 100, 250, 500 and 1000, labelled in KM, and
 * 50000, labelled All, storing each value in the fragment's radius field. Labels update while
 * dragging and on calls to setProgress. Listings reload only when a touch ends, so one drag makes
 * one query.
 */
package com.valravia.myLoomo;

import android.widget.SeekBar;

class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
	final BuyListFragment fragment;
	
	RadiusSeekListener(BuyListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (progress) {
			case 0:
				fragment.radius = 50;
				fragment.radiusText.setText("+" + fragment.radius.intValue() + " KM");
				break;
			case 1:
				fragment.radius = 100;
				fragment.radiusText.setText("+" + fragment.radius.intValue() + " KM");
				break;
			case 2:
				fragment.radius = 250;
				fragment.radiusText.setText("+" + fragment.radius.intValue() + " KM");
				break;
			case 3:
				fragment.radius = 500;
				fragment.radiusText.setText("+" + fragment.radius.intValue() + " KM");
				break;
			case 4:
				fragment.radius = 1000;
				fragment.radiusText.setText("+" + fragment.radius.intValue() + " KM");
				break;
			
			case 5:
				fragment.radius = 50000;
				fragment.radiusText.setText("+ " + fragment.getActivity().getString(R.string.All));
				break;
				
			default:
				break;
		}	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		fragment.reloadListings();
	}
}
