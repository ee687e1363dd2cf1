/*
 * Runs on the UI thread after a thumbnail is decoded. It puts the cached bitmap into that row's
 * "icon" entry and refreshes the adapter. It then requests the next listing's "picture1", so
 * pictures load one at a time in order.
 */
package com.valravia.myLoomo;

import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.HashMap;

class ListingIconUpdateRunnable implements Runnable {

	final BitmapDecodeTask task;
	
	ListingIconUpdateRunnable(BitmapDecodeTask decodeTask) {
		this.task = decodeTask;
	}
	
	public void run() {
		
		// If items no longer reaches this position, nothing is updated and the loading chain stops
		// here.
		if (task.loader.position < task.loader.fragment.items.size()) {

			HashMap<String, Object> item = (HashMap<String, Object>) task.loader.fragment.items
					.get(task.loader.position);
			item.put("icon", task.loader.fragment.iconCache
					.get(String.valueOf(task.loader.position)));

			task.loader.fragment.items.set(task.loader.position, item);

			task.loader.fragment.adapter.notifyDataSetChanged();

			int nextPosition = task.loader.position + 1;

			if (nextPosition < task.loader.fragment.listings.size()) {
				ParseFile nextPicture = ((ParseObject) task.loader.fragment.listings
						.get(nextPosition)).getParseFile("picture1");
				task.loader.fragment.loadPicture(nextPicture, nextPosition);
			}
		}
		
	}

}
