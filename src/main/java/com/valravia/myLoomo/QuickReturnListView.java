/*
 * Records the vertical offset of each list position so the list's true scroll position can be
 * computed. initialize must run first, with an adapter that holds at least one item: it allocates
 * the offset table and measures item 0. measureItems then measures each new position and stores
 * where it starts as the running listHeight. getComputedScrollY combines the first visible item's
 * offset with that item's on-screen top.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

public class QuickReturnListView extends ListView {

    private int itemOffsets[];
    private int measuredCount;
    private int itemCount;
    private int listHeight;
    
    /**
     * False while measureItems runs and true once it finishes; read through isReady.
     */
    private boolean ready = false;

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public QuickReturnListView(Context context) {
        super(context);
    }

    public void initialize() {

        listHeight = 0;
        // Room for offsets of positions 0 to 999; measureItems grows it for longer lists.
        itemOffsets = new int[1000];
        // Position 0 starts at offset 0 and is measured here, so measureItems begins at position
        // 1.
        measuredCount = 1;
        
        View item = getAdapter().getView(0, null, this);
        // UNSPECIFIED in both directions gives each item its natural size, unconstrained by the
        // list.
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        listHeight += item.getMeasuredHeight();
        
    }

    public void measureItems() {

        ready = false;
        itemCount = getAdapter().getCount();
        if (itemCount > itemOffsets.length) {
            // Slots added by copyOf are 0, so the loop below measures them.
            itemOffsets = Arrays.copyOf(itemOffsets, itemCount);
        }
        
        for(int i = measuredCount; i < itemCount; i++) {
        	
            // Entries that are not zero are already measured and get skipped.
            if(itemOffsets[i] == 0) {
            	
                View item = getAdapter().getView(i, null, this);
                item.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The offset is the total height of the items before this one. For example,
                // heights of 100 and 80 give offsets 0, 100 and 180.
                itemOffsets[i] = listHeight;
                listHeight += item.getMeasuredHeight();
                
            }
            
        }
        
        // Later calls measure only positions past this count.
        measuredCount = itemCount;
        ready = true;
        
    }
    
    public boolean isReady() {
    	
    	return ready;
    	
    }

    public int getComputedScrollY() {
    	
        int pos;
        int nScrollY, nItemY;

        pos = getFirstVisiblePosition();
        View item = getChildAt(0);
        nItemY = item != null ? item.getTop() : 0;
        // The first visible item's offset minus its top. For example, an offset of 180 with the
        // child's top at -30 gives 210.
        nScrollY = itemOffsets[pos] - nItemY;
        
        return nScrollY;

    }

    public int getListHeight() {
    	
        return listHeight;
        
    }

}
