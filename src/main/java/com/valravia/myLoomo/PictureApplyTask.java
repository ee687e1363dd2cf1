/*
 * Runs on the UI thread after a listing thumbnail is decoded. It copies the cached bitmap into
 * that row's data map under "icon" and refreshes the adapter. It then starts loading the next
 * listing's picture1, so thumbnails load one at a time in list order.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;

import com.parse.ParseObject;

import java.util.HashMap;

class PictureApplyTask implements Runnable {

    final PictureDecodeTask task;

    PictureApplyTask( PictureDecodeTask task){
        this.task = task;
    }

    @Override
    public void run(){

        HashMap<String, Bitmap> newMap = (HashMap<String, Bitmap>) task.callback.fragment.listingData.get(task.callback.position);
        newMap.put("icon", (Bitmap) task.callback.fragment.cache.get( String.valueOf(task.callback.position)));

        task.callback.fragment.listingData.set(task.callback.position, newMap);
        task.callback.fragment.adapter.notifyDataSetChanged();

        // The chain stops after the last listing, when position + 1 reaches the list size.
        if ( (task.callback.position + 1) < task.callback.fragment.listings.size())
            task.callback.fragment.loadPicture(((ParseObject) task.callback.fragment.listings.get(task.callback.position + 1)).getParseFile("picture1"), (task.callback.position + 1));
    }

}
