package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Receives one icon's bytes for row index. It either decodes them or moves on to the next row.
 */
class IconCallback implements GetDataCallback {

    /*
        Member Variables
     */

    final ConversationsFragment owner;
    final int index;

    /*
        Constructor
     */

    IconCallback(ConversationsFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    /*
        Callback Handlers
     */

    @Override
    public void done(byte[] icon, ParseException e) {
        // Decoding runs on its own thread. The chain then continues from IconUpdateTask on the UI
        // thread.
        if (e == null && owner.isAdded()) { //Successful call AND fragment is attached

            //Run thread for icon decoding
            new Thread(new IconDecodeTask(this, icon)).start();

        } else { //Error or fragment not attached

            //Load next icon
            if (index + 1 < owner.conversations.size()) {
                // On error or detachment the row keeps its empty icon and the next row is tried.
                owner.loadIcon(((ParseObject) owner.conversations.get(index + 1)).getParseUser("from").getParseFile("logo"), index + 1);

            }
        }
    }
}
