/*
 * On the UI thread, copies the cached icon into its row map under "icon", refreshes the list and
 * then requests the next item's "picture1", so icons arrive one by one in list order.
 */
package com.valravia.myLoomo;

import com.parse.ParseObject;

import java.util.HashMap;

class ImageApplyTask implements Runnable {

    FavouriteIconDecodeTask owner;

    ImageApplyTask(FavouriteIconDecodeTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HashMap<String, Object> row = (HashMap<String, Object>) owner.owner.owner.rows.get(owner.owner.position);
        row.put("icon", owner.owner.owner.iconCache.get(String.valueOf(owner.owner.position)));
        owner.owner.owner.rows.set(owner.owner.position, row);
        owner.owner.owner.adapter.notifyDataSetChanged();
        int next = owner.owner.position + 1;
        // The chain stops after the last item.
        if (next < owner.owner.owner.items.size()) {
            owner.owner.owner.loadIcon(((ParseObject) owner.owner.owner.items.get(next)).getParseFile("picture1"), next);
        }
    }
}
