/*
 * Decodes one full-size listing image in the background for ListingDetailFragment. doInBackground
 * takes the image bytes and a slot number, decodes with a sample size aimed at 1200 by 1200 and
 * applies the EXIF rotation. It stores the bitmap in the fragment's imageCache under the slot
 * number. onPostExecute then shows it in the matching detail view on the UI thread.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.drew.metadata.Metadata;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ImageDecodeTask extends AsyncTask {
	final ListingDetailFragment owner;
	byte[] imageBytes;
	int position;
	ImageDecodeTask (ListingDetailFragment owner) {
		this.owner = owner;
	}
	@Override
	protected Void doInBackground(Object... params) {

		// params must hold the byte array and then an Integer slot. The fields keep both so
		// onPostExecute knows which view to fill.
		imageBytes = (byte[])params[0];
		position = (Integer) params[1];
		InputStream inputStream = new ByteArrayInputStream(imageBytes);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		// Uses the bounds from the first pass, with a target far larger than the 150 used for
		// seller icons.
		options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 1200, 1200);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes), null, options);
		InputStream myInputStream = new ByteArrayInputStream(imageBytes);
		BitmapUtils utils = new BitmapUtils();
		Metadata metadata = utils.parseMetadata(myInputStream);
		bitmap = utils.applyExifOrientation(metadata, bitmap);
		// The slot number is the cache key, and showBitmap reads the cache back with that same
		// key.
		owner.imageCache.put(position, bitmap);
		return null;
	}

	protected void showBitmap(Void result) {
		super.onPostExecute(result);
		// Slots 1 to 4 map to detailImage1 through detailImage4; any other number changes no view.
		// Each view becomes clickable only when its bitmap is set.
		if(position == 1){
			owner.detailImage1.setClickable(true);
			owner.detailImage1.setImageBitmap((Bitmap)owner.imageCache.get(1));
		}
		else if(position == 2){
			owner.detailImage2.setClickable(true);
			owner.detailImage2.setImageBitmap((Bitmap)owner.imageCache.get(2));
		}
		else if(position == 3){
			owner.detailImage3.setClickable(true);
			owner.detailImage3.setImageBitmap((Bitmap)owner.imageCache.get(3));
		}
		else if(position == 4){
			owner.detailImage4.setClickable(true);
			owner.detailImage4.setImageBitmap((Bitmap)owner.imageCache.get(4));
		}	
	}

	@Override
	protected void onPostExecute(Object result) {
		// The AsyncTask is raw, so the result arrives as Object and is cast back to Void; it is
		// null here.
		showBitmap((Void) result);
	}
}
