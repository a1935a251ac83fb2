/*
 * Polls a server for new messages on a background loop. Each pass waits for a valid network and a
 * top sequence id from MessageDao. It then posts the telephone number and report ids from shared
 * preferences, stores any messages not seen before, and sends a broadcast. One task is shared
 * through the static MT, while the stop flag runAble is static and shared by every instance. When
 * the loop ends, the task marks itself logged out so that newInstance builds a fresh one, because
 * an AsyncTask can be executed only once.
 */
package com.brarivio.palm.service;

import android.content.Context;
import android.content.Intent;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.MessageBean;
import com.brarivio.palm.bean.MessageSendDate;
import com.brarivio.palm.bean.PullMessageResponse;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.controller.impl.BaseAsyncTask;
import com.brarivio.palm.dao.MessageDao;
import com.brarivio.palm.util.JsonUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.Logger;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.HttpResult;
import framework.bean.Response;
import framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class MsgAsyncTask extends BaseAsyncTask {

	private static MsgAsyncTask MT;
	private Context context;
	/**
	 * Static, so setRunAble(false) on any instance ends the loop of whichever task is running.
	 */
	private static boolean runAble = true;
	private boolean isMessageThreadLoginOut = false;
	/**
	 * 30000 ms between polls. After an exception the wait doubles to 60000 ms.
	 */
	private int time_once = 30 * 1000;

	private MsgAsyncTask(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Reuses the current task unless it was cancelled, runAble is false, or its loop has already
	 * ended.
	 */
	public static MsgAsyncTask newInstance(Context context, boolean netEnable) {

		if (MT == null || MT.isCancelled() || !runAble
				|| MT.isMessageThreadLoginOut()) {
			MT = new MsgAsyncTask(context);
		}
		return MT;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		// Polls every time_once (30 s) while runAble; the loop ends when runAble turns false or this task is cancelled.
		while (runAble && !isCancelled()) {
			try {
				
				if (NetStatusUtil.isNetValid(context)) {
					// A value of -1 from queryTopId means no request is made this pass. The task
					// only sleeps and polls again.
					int queryTopId = -1;
					MessageDao msgDao = new MessageDao();
					queryTopId = msgDao.queryTopId();
				
				if (queryTopId != -1) {
						HashMap<String, Object> parameter = URLConstant.getSelfClaimsParameter("GetNewMessagesByReportIdsAndTelNo");
						String phoneNumber = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance().getApplicationContext(), "brarivio_services_system_sp", "selfclaims_telephone", 0);
						String reportIds = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance().getApplicationContext(), "brarivio_services_system_sp", "MSG_SELFCLAM_REPORTIDS", 0);
						
						parameter.put("telephoneNo", phoneNumber);
						parameter.put("reportIds", reportIds);
						parameter.put("maxSeqNo", queryTopId);
						parameter.put("deviceAppId",
								App.getInstance().getDeviceAppId());
						parameter.put("deviceType", "Android");
						parameter.put("appVersion", App.getInstance()
								.getVersionName());
						parameter.put("mode", "json");

						// Flattens the parameters into form pairs. A null value becomes a pair
						// with a null value rather than being dropped.
						ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
						Set<Map.Entry<String, Object>> entrySet = parameter.entrySet();
						for (Iterator<Map.Entry<String, Object>> iter = entrySet
								.iterator(); iter.hasNext();) {
							Map.Entry<String, Object> entry = iter.next();
							String key = entry.getKey();
							Object value = entry.getValue();
							if (value == null) {
								nameValuePairs.add(new BasicNameValuePair(key, null));
							} else {
								nameValuePairs.add(new BasicNameValuePair(key, value
										.toString()));
							}
						}
						HttpPost httpPost = HttpUtil.getPost(
								URLConstant.getNewMessagesByReportIdsAndTelNo(),
								nameValuePairs, null);
						HttpResult httpResult = HttpUtil.getString(httpPost, 2);
						PullMessageResponse pmr = null;
						if (!CheckUtil.isEmpty(nameValuePairs)) {
							nameValuePairs.clear();
						}
						// Both the HTTP status and the code in the parsed body must be 200 before
						// messages are used.
						if (httpResult.getCode() == 200) {
							pmr = JsonUtil.parseJson(
									httpResult.getResult(),
									PullMessageResponse.class);
							if (200 == pmr.getCode()) {
								ArrayList<MessageBean> chatMessages = pmr
										.getChatMessages();
								if (!CheckUtil.isEmpty(chatMessages)) {
									save(chatMessages, phoneNumber);
									// Broadcast only after save, so receivers that read MessageDao
									// find the new rows.
									sendBroadcast("com.brarivio.palm.pull_message_action_havenew");
								}
							}
						}
					} 
				}
				// cancel(true) interrupts this sleep. The catch then waits another 60 s before the
				// loop checks isCancelled and exits.
				Thread.sleep(time_once);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// 防止报错后过于频繁调用
					Thread.sleep(time_once * 2);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

			}
		}
		// Lets newInstance and SelfClaimsService see that this task can no longer run and must be
		// replaced.
		this.setIsmessageThreadLoginOut(true);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	public void setRunAble(boolean runAble) {
		MsgAsyncTask.runAble = runAble;
	}

	/**
	 * Skips messages already stored for this telephone, report id and sequence number. Each new
	 * message gets the telephone and its send time before being added. It stops at the first
	 * exception and returns false, and rows added before that stay saved.
	 */
	private boolean save(List<MessageBean> list, String telephone) {
		boolean ret = true;
		MessageDao msgDao = new MessageDao();
		for (MessageBean messageBean : list) {
			try {
				if (!msgDao.isExitMessage(telephone,
						messageBean.getReportId(), messageBean.getSeqNo())) {
					messageBean.setTelephone(telephone);
					MessageSendDate sendDate = messageBean.getSendDate();
					if (sendDate != null)
						messageBean.setTime(sendDate.getTime());
					msgDao.add(messageBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
				Logger.e("pull message save exception" + e.toString());
				break;
			}
		}
		return ret;
	}

	private void sendBroadcast(String action) {
		Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is cast to Integer, and only the default case exists, so the callbacks do
		// nothing further.
		Integer cid = (Integer) response.getTag();
		switch (cid) {
		default:
			break;
		}
	}

	@Override
	public void onError(Response response) {
		Integer cid = (Integer) response.getTag();
		switch (cid) {
		default:
			break;
		}
	}

	public boolean isMessageThreadLoginOut() {
		return isMessageThreadLoginOut;
	}

	public void setIsmessageThreadLoginOut(boolean isMessageThreadLoginOut) {
		this.isMessageThreadLoginOut = isMessageThreadLoginOut;
	}
}
