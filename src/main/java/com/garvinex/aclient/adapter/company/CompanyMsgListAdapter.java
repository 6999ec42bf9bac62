/*
 * Fills one message row from a CompanyMsgItem: the content, sender name and creation time go into
 * their text views, and the two reply views are shown, with a prefixed reply text, only when the
 * item carries a non-empty reply.
 */
package com.garvinex.aclient.adapter.company;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.CompanyMsgItem;

import java.util.List;

public class CompanyMsgListAdapter extends BaseAdapter<CompanyMsgItem> {

	public CompanyMsgListAdapter(Activity context, List<CompanyMsgItem> data) {
		super(context, R.layout.list_company_msg_item, data);
	}

	@Override
	public void bindDataToView(final View convertView, final CompanyMsgItem item) {
		
		setTextViewText(convertView, R.id.tv_text, item.content);
		setTextViewText(convertView, R.id.tv_msg_name, item.senderuaname);
		setTextViewText(convertView, R.id.tv_time, item.createtime);
		
		// Both reply views are set on every bind because the row view may be reused from a row
		// whose reply state was the opposite.
		if (!item.replycontent.isEmpty()) {
			convertView.findViewById(R.id.tv_reply).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.tv_reply_d).setVisibility(View.VISIBLE);
			setTextViewText(convertView, R.id.tv_reply, "[商家回复]:" + item.replycontent);
		} else {
			convertView.findViewById(R.id.tv_reply).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_reply_d).setVisibility(View.GONE);
		}
		
	}
}
