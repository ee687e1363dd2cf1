/*
 * Handles a choice from the long-press action dialog for one conversation row. It compares the
 * chosen label against the localized View Profile, Delete and Cancel strings. It then opens the
 * sender's profile in the sub-activity, asks the conversations fragment to delete the conversation
 * with that sender, or closes the dialog.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParseObject;

class ConversationActionListener implements DialogInterface.OnClickListener {

    /*
        Member Variables
     */

    final ConversationLongClickListener owner;
    final CharSequence[] options;
    /**
     * Index into the fragment's conversations list; the list entry is looked up again at click
     * time rather than copied when the dialog is built.
     */
    final int position;

    /*
        Constructor
     */

    ConversationActionListener(ConversationLongClickListener owner, CharSequence[] options, int position) {
        this.owner = owner;
        this.options = options;
        this.position = position;
    }

    /*
        Click Handler
     */

    public void onClick(DialogInterface dialog, int which) {

        // Matching is by label text rather than by the index in which, so reordering the options
        // array in ConversationLongClickListener does not change what each choice does.
        if (options[which].equals(owner.fragment.getActivity().getString(R.string.View_Profile))){ //Option to view profile
            Bundle arguments = new Bundle();
            arguments.putInt("fragment", 8);
            // The profile is identified by the object id of the conversation's from user.
            arguments.putString("objectID", ((ParseObject)owner.fragment.conversations.get(position)).getParseUser("from").getObjectId());
            Intent intent = new Intent("com.valravia.myLoomo.SubActivity");
            intent.putExtras(arguments);
            owner.fragment.startActivity(intent);
        }

        else if (options[which].equals(owner.fragment.getActivity().getString(R.string.Delete))) { //Option to delete conversation
            // The conversation is identified to the server by the sender's object id, not by a
            // separate conversation id.
            owner.fragment.deleteConversation(((ParseObject)owner.fragment.conversations.get(position)).getParseUser("from").getObjectId());
        }

        else if (options[which].equals(owner.fragment.getActivity().getString(R.string.Cancel))) { //Option to cancel
            dialog.dismiss();
        }
    }
}
