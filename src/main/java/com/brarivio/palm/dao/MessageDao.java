/*
 * Stores and queries message records through an ORMLite Dao on BaseDao's helper. queryTopId,
 * queryValidateAll and queryByState scope their results to the current user. They read a telephone
 * and a comma-separated list of report IDs from the brarivio_services_system_sp shared
 * preferences. Results match that telephone and either one given report ID or all listed ones.
 */
package com.brarivio.palm.dao;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.MessageBean;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import framework.dao.DataDao;
import framework.dao.DataDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDao extends BaseDao {

	private DataDao<MessageBean, Integer> dao;
	private Dao<MessageBean, Integer> record;

	@Override
	protected void initRecord() {
		dao = new DataDaoImpl<MessageBean, Integer>();
		record = dao.getDao(helper, MessageBean.class);
	}

	/**
	 * <pre>
	 * 更新消息
	 * </pre>
	 * 
	 * @param bean
	 */
	public void update(MessageBean bean) {
		// Failures are printed and swallowed, so the caller cannot tell whether the update
		// happened.
		try {
			open();
			dao.update(record, bean);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * <pre>
	 * 查询条件下的消息是否存在
	 * </pre>
	 * 
	 * @param telephone
	 * @param reportId
	 * @param seqNo
	 * @return
	 */
	public boolean isExitMessage(String telephone, String reportId, String seqNo) {
		List<MessageBean> messages = null;
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("telephone", telephone);
		args.put("reportId", reportId);
		args.put("seqNo", seqNo);
		try {
			// Matches rows where all three fields equal the given values, passed as query
			// arguments. If the query throws, messages stays null and the method returns false.
			messages = record.queryForFieldValuesArgs(args);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return !CheckUtil.isEmpty(messages);
	}

	/**
	 * <pre>
	 * 对消息表的记录排序并获得最大seqNo
	 * 用reportIds筛选
	 * </pre>
	 * 
	 * @return
	 */
	public int queryTopId() {
		// -1 is returned only when an exception occurs, including a non-numeric seqNo; 0 means no
		// matching message.
		int maxSeq = -1;
		String telephone = (String)
				SharePreferenceUtil.getAttributeByKey(App.getInstance()
						.getApplicationContext(),
						"brarivio_services_system_sp",
						"selfclaims_telephone", 0);
		String ids = (String) SharePreferenceUtil
				.getAttributeByKey(App.getInstance(),
						"brarivio_services_system_sp",
						"MSG_SELFCLAM_REPORTIDS", 0);
		QueryBuilder<MessageBean, Integer> qb = record.queryBuilder();
		Where<MessageBean, Integer> where = qb.where();
		try {
			where.eq("telephone", telephone);
			where.and();
			where.in("reportId", StringUtil.splitBySeparator(ids, ","));
			// seqNo是文本列，按数值倒序
			qb.orderByRaw("CAST(seqNo AS INTEGER) DESC");
			List<MessageBean> results = dao.queryForFieldByBuilder(record, qb);
			if (!CheckUtil.isEmpty(results)) {
				// Example: rows with seqNo "9" and "10" sort numerically as 10, 9, whereas text
				// order would put "9" first, so the result is 10.
				maxSeq = Integer.parseInt(results.get(0).getSeqNo());
			} else
				maxSeq = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxSeq;
	}

	/**
	 * <pre>
	 * 查询当前手机号下的消息，按_id倒序
	 * </pre>
	 * 
	 * @param reportId
	 *            单次上报的任务Id，传空，代表所有任务
	 * @return
	 * @throws SQLException
	 */
	public ArrayList<MessageBean> queryValidateAll(String reportId) throws SQLException {
		String telephone = (String)
				SharePreferenceUtil.getAttributeByKey(App.getInstance()
						.getApplicationContext(),
						"brarivio_services_system_sp",
						"selfclaims_telephone", 0);
		String ids = (String) SharePreferenceUtil
				.getAttributeByKey(App.getInstance(),
						"brarivio_services_system_sp",
						"MSG_SELFCLAM_REPORTIDS", 0);
		QueryBuilder<MessageBean, Integer> qb = record.queryBuilder();
		Where<MessageBean, Integer> where = qb.where();
		where.eq("telephone", telephone);
		where.and();
		// An empty reportId widens the filter to every report ID in the stored list.
		if (CheckUtil.isEmpty(reportId))
			where.in("reportId", StringUtil.splitBySeparator(ids, ","));
		else
			where.eq("reportId", reportId);
		// false orders by _id descending, so the highest _id comes first.
		qb.orderBy("_id", false);
		List<MessageBean> results = dao.queryForFieldByBuilder(record, qb);
		return (ArrayList<MessageBean>) results;
	}

	/**
	 * <pre>
	 * 添加一条消息记录
	 * </pre>
	 * 
	 * @param msg
	 * @return
	 * @throws Exception
	 */
	public int add(MessageBean msg) throws Exception {
		// Exceptions from the insert reach the caller rather than being swallowed as in update.
		return dao.add(record, msg);
	}

	/**
	 * <pre>
	 * 查询对应状态的MessageBean
	 * </pre>
	 * 
	 * @param state
	 * @param reportId
	 *            单次上报的任务Id，传空，代表所有任务
	 * @return
	 * @throws SQLException
	 */
	public ArrayList<MessageBean> queryByState(int state, String reportId) throws SQLException {
		String telephone = (String) SharePreferenceUtil
				.getAttributeByKey(App.getInstance()
						.getApplicationContext(),
						"brarivio_services_system_sp",
						"selfclaims_telephone", 0);
		String ids = (String) SharePreferenceUtil
				.getAttributeByKey(App.getInstance(),
						"brarivio_services_system_sp",
						"MSG_SELFCLAM_REPORTIDS", 0);
		QueryBuilder<MessageBean, Integer> qb = record.queryBuilder();
		Where<MessageBean, Integer> where = qb.where();
		where.eq("telephone", telephone);
		where.and();
		where.eq("state", state);
		where.and();
		// Conditions are joined as telephone AND state AND reportId, and no ordering is applied.
		if (!CheckUtil.isEmpty(reportId))
			where.eq("reportId", reportId);
		else
			where.in("reportId", StringUtil.splitBySeparator(ids, ","));
		List<MessageBean> results = dao.queryForFieldByBuilder(record, qb);
		return (ArrayList<MessageBean>) results;
	}
}
