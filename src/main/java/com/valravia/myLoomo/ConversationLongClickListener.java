/*
 * On a long press of a conversation row, shows a titled dialog of three actions and hands the
 * choice, with the row position, to ConversationActionListener.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ConversationLongClickListener implements AdapterView.OnItemLongClickListener {

    /*
        Member Variables
     */

    final ConversationsFragment fragment;

    /*
        Constructor
     */

    ConversationLongClickListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    /*
        Click Handler
     */

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

       // As with plain taps, nothing is offered during a refresh, since row positions may be about
       // to change.
       if (!fragment.swipeContainer.isRefreshing()) {

           //Load options
           CharSequence[] options = {fragment.getActivity().getString(R.string.View_Profile),fragment.getActivity().getString(R.string.Delete),fragment.getActivity().getString(R.string.Cancel)};

           //Create dialog and listener
           AlertDialog.Builder builder = new AlertDialog.Builder(fragment.rootView.getContext());
           builder.setTitle(fragment.getActivity().getString(R.string.Select_Action));
           // The same options array goes to the dialog and to the listener, so the listener can
           // read the label of the clicked index.
           builder.setItems(options, new ConversationActionListener(this, options, position));
           builder.show();
       }

        // Returning true consumes the long press, even when no dialog was shown, so the row does
        // not also receive a normal click.
        return true;
    }

}
