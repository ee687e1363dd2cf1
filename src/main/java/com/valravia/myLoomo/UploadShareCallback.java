/*
 * Finishes an ad upload from the cloud function's string reply. The replies No User and Limit
 * exceeded each show a short toast. Any other reply counts as success: it clears the form and the
 * four photo slots and opens a share dialog. The share dialog's rows pair a label with an icon,
 * and the reply string goes to UploadShareItemClickListener as the text to share. A Parse error
 * shows a connection toast or a generic toast.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the reply of the upload cloud function. The progress dialog is closed first on every
 * path, so each outcome below only has to show its own message or dialog. A detached fragment has
 * no activity for them and gets nothing.
 */
class UploadShareCallback implements FunctionCallback<String>{

    final PostAdFragment fragment;

    UploadShareCallback(PostAdFragment fragment){
        this.fragment = fragment;

    }

    /**
     * When e is null, result must be non-null, since equals is called on it.
     */
    public void handleResult(String result, ParseException e) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.progressDialog.setProgress(100);
        fragment.progressDialog.dismiss();
        if (e == null) {
            if(result.equals("No User")){
                Toast.makeText(fragment.contentView.getContext(), fragment.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_SHORT).show();
            }else if(result.equals("Limit exceeded")){
                Toast.makeText(fragment.contentView.getContext(), fragment.getActivity().getString(R.string.Limit_Exceeded), Toast.LENGTH_SHORT).show();
            }else{
                // removePhoto works on fragment.index, so the index is set before each call; this
                // clears slots 0 to 3 and leaves the index at 3.
                for(int i=0; i<4; i++){
                    fragment.index = i;
                    fragment.removePhoto();
                }
                fragment.titleField.setText("");
                fragment.priceField.setText("");
                fragment.descField.setText("");
                // The second argument animates the spinner back to the first category.
                fragment.categorySpinner.setSelection(0, true);

                // items and imageResourceArray are matched by position, so both must keep five
                // entries in the same order. UploadShareItemClickListener also relies on this order.
                String items[] = {fragment.getActivity().getString(R.string.Share_Facebook),
                        fragment.getActivity().getString(R.string.Share_WhatsApp),
                        fragment.getActivity().getString(R.string.Share_Twitter),
                        fragment.getActivity().getString(R.string.Share_Other),
                        fragment.getActivity().getString(R.string.Dismiss)};
                AlertDialog.Builder builder2 = new AlertDialog.Builder(fragment.contentView.getContext());
                builder2.setTitle(fragment.getActivity().getString(R.string.Upload_Successful));
                LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
                // Inflated without a parent; the dialog becomes its parent once set as the view.
                View dialogView = inflater.inflate(R.layout.fragment_list_simple_2, null);
                builder2.setView(dialogView);
                ListView listView = (ListView) dialogView.findViewById(R.id.list);
                List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                int[] imageResourceArray = {
                        R.drawable.facebook_color,
                        R.drawable.whatsapp_color,
                        R.drawable.twitter_color,
                        R.drawable.share_color,
                        R.drawable.cancel_color,
                };
                for(int j=0; j<items.length; j++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("text", items[j]);
                    // The drawable id goes in as a string, and SimpleAdapter resolves a numeric
                    // string bound to an ImageView as an image resource.
                    item.put("icon", Integer.toString(imageResourceArray[j]));
                    data.add(item);
                }
                String[] from = {"icon", "text"};
                int[] to = {R.id.icon, R.id.text};
                // from and to pair by position: icon to R.id.icon and text to R.id.text.
                SimpleAdapter simpleAdapter = new SimpleAdapter(fragment.contentView.getContext(), data, R.layout.simple_list_item, from, to);
                listView.setAdapter(simpleAdapter);

                // The reply string from the cloud function becomes the text that each share option
                // sends.
                listView.setOnItemClickListener(new UploadShareItemClickListener(this, result));

                // Stored on the fragment so that the Dismiss row can cancel it later.
                fragment.shareDialog = builder2.create();
                fragment.shareDialog.show();
            }
        } else {
            // Only the toast text differs between a failed connection and any other error.
            if(e.getCode() == ParseException.CONNECTION_FAILED){
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();

            }else{
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void done(String o, ParseException e) {
        handleResult(o, e);
    }
}
