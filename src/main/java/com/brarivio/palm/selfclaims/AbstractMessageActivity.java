package com.brarivio.palm.selfclaims;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.activity.AppBaseFragmentActivity;
import com.brarivio.palm.bean.MessageBean;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.dao.MessageDao;
import com.brarivio.palm.service.SelfClaimsService;
import com.brarivio.palm.utils.DateUtil;
import com.brarivio.palm.utils.Logger;
import com.brarivio.palm.view.MainActionBar;

import java.util.ArrayList;
import java.util.Date;

/**
 * 自助理赔带消息的界面父类：启动消息拉取服务，接收新消息广播，标题栏右按钮显示未读数并打开消息列表。
 * 子类在initView最后调用super.initView()，未处理的点击交给super.onClick(v)
 */
public abstract class AbstractMessageActivity extends AppBaseFragmentActivity implements View.OnClickListener {

	protected MainActionBar actionBar;

	private Dialog messageDialog;
	private MessageAdapter messageAdapter;

	/**
	 * Every pull-message broadcast recounts messages from the database. The intent contents are
	 * ignored.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshMessages();
		}
	};

	@Override
	public void initView() {
		actionBar.setActionBarOnClickListener(this);
		IntentFilter filter = new IntentFilter(SystemConstant.PULL_MESSAGE_ACTION);
		// Android 13 and later require an export flag. Not exported means only this app's own
		// broadcasts reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, filter);
		}
		// 消息拉取和图片上传在后台服务中进行
		startService(new Intent(this, SelfClaimsService.class));
		// Counts messages once now, so the badge is right before the first broadcast arrives.
		refreshMessages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_right:
			showMessages();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initView. An open dialog is dismissed so its window does
		// not outlive the activity.
		unregisterReceiver(messageReceiver);
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 当前手机号、报案下的全部消息，查询失败时为空
	 */
	private ArrayList<MessageBean> queryMessages() {
		try {
			ArrayList<MessageBean> messages = new MessageDao().queryValidateAll(null);
			if (messages != null) {
				return messages;
			}
		} catch (Exception e) {
			Logger.e("query message error:" + e.toString());
		}
		return new ArrayList<MessageBean>();
	}

	/**
	 * 刷新未读数；消息列表打开时同时刷新列表
	 */
	protected void refreshMessages() {
		ArrayList<MessageBean> messages = queryMessages();
		int unRead = 0;
		for (MessageBean message : messages) {
			// State 0 is unread. Any other value counts as read.
			if (message.getState() == 0) {
				unRead++;
			}
		}
		// While the list is open, every shown message is marked read at once, so the badge drops
		// to 0.
		if (messageDialog != null && messageDialog.isShowing()) {
			messageAdapter.setMessages(messages);
			markRead(messages);
			unRead = 0;
		}
		TextView msgNum = (TextView) actionBar.findViewById(R.id.acition_bar_msgnum);
		msgNum.setText(String.valueOf(unRead));
		msgNum.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 消息列表（新消息带标记，打开后即为已读）
	 */
	private void showMessages() {
		// The dialog and adapter are built once and then reused. messageAdapter is non-null
		// whenever messageDialog is, which refreshMessages relies on.
		if (messageDialog == null) {
			messageDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
			messageDialog.setContentView(R.layout.selfclaims_centermessagelist_activity);
			MainActionBar messageBar = (MainActionBar) messageDialog.findViewById(R.id.actionbar_selfclaims_messagelist);
			messageBar.setTitle("理赔消息");
			messageBar.setLeftIcon(R.drawable.btn_back_selector);
			messageBar.setRightGone();
			messageBar.setActionBarOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.acition_bar_left) {
						messageDialog.dismiss();
					}
				}
			});
			messageAdapter = new MessageAdapter();
			((ListView) messageDialog.findViewById(R.id.message_listview)).setAdapter(messageAdapter);
		}
		messageDialog.show();
		// Refreshing after show() makes isShowing() true, so the list is filled and the messages
		// are marked read.
		refreshMessages();
	}

	/**
	 * 已显示的新消息存为已读
	 */
	private void markRead(ArrayList<MessageBean> messages) {
		// The DAO is created only when at least one message needs updating.
		MessageDao dao = null;
		for (MessageBean message : messages) {
			if (message.getState() == 0) {
				if (dao == null) {
					dao = new MessageDao();
				}
				message.setState(1);
				dao.update(message);
			}
		}
	}

	class MessageAdapter extends BaseAdapter {

		private ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
		// 显示时是否为新消息（显示后即存为已读）
		private boolean[] isNew = new boolean[0];

		void setMessages(ArrayList<MessageBean> messages) {
			this.messages = messages;
			// Runs before markRead changes the states, so messages that were new keep their marker
			// while the list stays open.
			isNew = new boolean[messages.size()];
			for (int i = 0; i < isNew.length; i++) {
				isNew[i] = messages.get(i).getState() == 0;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.messagecenterlist_item, parent, false);
			}
			MessageBean message = messages.get(position);
			((TextView) convertView.findViewById(R.id.messagecenter_reportid)).setText(message.getReportId());
			((TextView) convertView.findViewById(R.id.msgcontent)).setText(message.getMessage());
			((TextView) convertView.findViewById(R.id.message_sendate)).setText(
					DateUtil.formatDate(new Date(message.getTime()), "yyyy-MM-dd HH:mm"));
			convertView.findViewById(R.id.new_mesage_state).setVisibility(
					isNew[position] ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
