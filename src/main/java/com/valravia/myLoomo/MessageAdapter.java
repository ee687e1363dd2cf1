/*
 * Feeds a chat list from a List of HashMaps with the keys Message, Time and isMine. Each row uses
 * a layout holding both a sender and a recipient bubble, and getView hides the pair that does not
 * apply.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

//Display conversation
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List messages;
	int layoutId;

	//Constructor
	public MessageAdapter(Context context, List messages, int layoutId) {
		this.context = context;
		this.messages = messages;
		this.layoutId = layoutId;
	}

	//Return message count
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the message text, not the whole map.
		return ((HashMap) messages.get(position)).get("Message");
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	//Shows the sender or the recipient bubble depending on whether the message is mine
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		// A new row is inflated on every call and convertView is never reused, so the holder set
		// as tag is not read back.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

		holder.recipientText = (TextView) convertView.findViewById(R.id.txtRecipient);
		holder.senderText = (TextView) convertView.findViewById(R.id.txtSender);
		holder.recipientTimeText = (TextView) convertView.findViewById(R.id.txtRecipientTime);
		holder.senderTimeText = (TextView) convertView.findViewById(R.id.txtSenderTime);
		
		convertView.setTag(holder);
		// equals(true) compares with a boxed Boolean, so only Boolean.TRUE picks the sender side;
		// a map without isMine throws a NullPointerException here.
		if (((HashMap) messages.get(position)).get("isMine").equals(true)) {
			holder.recipientText.setVisibility(TextView.GONE);
			holder.recipientTimeText.setVisibility(TextView.GONE);
			holder.senderText.setText(((HashMap) messages.get(position)).get("Message").toString());
			holder.senderTimeText.setText(((HashMap) messages.get(position)).get("Time").toString());
		} else {
			holder.senderText.setVisibility(TextView.GONE);
			holder.senderTimeText.setVisibility(TextView.GONE);
			holder.recipientText.setText(((HashMap) messages.get(position)).get("Message").toString());
			holder.recipientTimeText.setText(((HashMap) messages.get(position)).get("Time").toString());
		}
		return convertView;
	}
}
