/*
 * Runs on the UI thread after an icon is decoded. It copies the cached bitmap into its row's map,
 * refreshes the adapter, and then continues the one-at-a-time icon chain with the next row's logo.
 */
package com.valravia.myLoomo;

import com.parse.ParseObject;

import java.util.HashMap;

class IconUpdateTask implements Runnable {

    /*
        Member Variables
     */

    final IconDecodeTask task;

    /*
        Constructor
     */

    IconUpdateTask(IconDecodeTask task) {
        this.task = task;
    }

    /*
        Thread Launcher
     */

    public void run() {
        // The bitmap is read from bitmapCache under the row index string that IconDecodeTask
        // stored just before posting this task.
        HashMap item = (HashMap) task.loader.owner.items.get(task.loader.index);
        item.put("icon", task.loader.owner.bitmapCache.get(String.valueOf(task.loader.index)));
        task.loader.owner.items.set(task.loader.index, item);
        task.loader.owner.adapter.notifyDataSetChanged();

        //Load next icon
        if (task.loader.index + 1 < task.loader.owner.conversations.size()) {
            task.loader.owner.loadIcon(((ParseObject) task.loader.owner.conversations.get(task.loader.index + 1)).getParseUser("from").getParseFile("logo"), task.loader.index + 1);

        }
    }
}
