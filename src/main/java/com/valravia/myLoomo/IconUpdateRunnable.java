/*
 * Runs on the UI thread after a logo is decoded. It copies the bitmap from iconCache into the row
 * at that position, refreshes the list, and continues the icon chain with the next seller's logo.
 */
package com.valravia.myLoomo;

import com.parse.ParseUser;

import java.util.HashMap;

class IconUpdateRunnable implements Runnable{

	final IconDecodeRunnable owner;
	
	IconUpdateRunnable(IconDecodeRunnable owner){
		
		this.owner = owner;
	}
	
	@Override
	public void run() {
		int p;
		HashMap row = (HashMap)this.owner.owner.owner.items.get(owner.owner.position);
		row.put("icon", this.owner.owner.owner.iconCache.get(String.valueOf(owner.owner.position)));
		this.owner.owner.owner.items.set(owner.owner.position, row);
		this.owner.owner.owner.adapter.notifyDataSetChanged();
		// The chain stops once the next position reaches the seller count.
		p = this.owner.owner.position + 1;
		if(p < this.owner.owner.owner.sellers.size())
			this.owner.owner.owner.loadIcon(((ParseUser)this.owner.owner.owner.sellers.get(p)).getParseFile("logo"),p);
	}

}
