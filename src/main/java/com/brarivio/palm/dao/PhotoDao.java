/*
 * Reads and writes photo records through an ORMLite Dao. Map-driven helpers turn each HashMap key
 * into an equality test on that column, joined with AND, for querying, deleting and updating. Most
 * methods wrap their work in BaseDao's open and close hooks. The state updates keyed on photo name
 * or _id change only the state column.
 */
package com.brarivio.palm.dao;

import com.brarivio.palm.bean.PhotoBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import framework.dao.DataDao;
import framework.dao.DataDaoImpl;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PhotoDao extends BaseDao {

	private DataDao<PhotoBean, Integer> dao;
	private Dao<PhotoBean, Integer> record;

	@Override
	protected void initRecord() {
		dao = new DataDaoImpl<PhotoBean, Integer>();
		record = dao.getDao(helper, PhotoBean.class);
	}

	public void delete(PhotoBean bean) throws Exception {
		open();
		dao.delete(record, bean);
		close();
	}

	public void update(PhotoBean bean) throws Exception {
		open();
		dao.update(record, bean);
		close();
	}

	public void insert(PhotoBean bean) throws SQLException {
		open();
		dao.add(record, bean);
		close();
	}

	public void saveOrUpdateBitmap(PhotoBean bean) throws SQLException {
		open();
		// createOrUpdate inserts the bean when no row has its id and updates that row otherwise.
		dao.createOrUpdate(record, bean);
		close();
	}

	/**
	 * @param attr
	 *            需要比较PhotoBean的属性字段名称
	 * @return
	 * @throws SQLException
	 */
	public List<PhotoBean> queryByAttr(HashMap<String, Object> attr) throws SQLException {
		try {
			open();
			QueryBuilder<PhotoBean, Integer> qb = record.queryBuilder();
			Where<PhotoBean, Integer> where = qb.where();
			Iterator<String> iter = attr.keySet().iterator();
			int index = 0;
			// Example: {state: "1", photoName: "a.jpg"} becomes state = '1' AND photoName =
			// 'a.jpg'. The and() goes between clauses from the second key on, and because AND is
			// symmetric, the HashMap's iteration order does not change the result.
			while (iter.hasNext()) {
				if (index > 0) {
					where.and();
				}
				Object key = iter.next();
				Object val = attr.get(key);
				if (val != null) {
					where.eq(key.toString(), val);
				}
				index++;
			}
			// Unlike deleteByAttr, SQL errors propagate here, while finally still runs close.
			return dao.queryForFieldByBuilder(record, qb);
		} finally {
			close();
		}
	}

	public int deleteByAttr(HashMap<String, Object> attr) {
		int nRet = 0;
		try {
			open();
			DeleteBuilder<PhotoBean, Integer> db = record.deleteBuilder();
			Where<PhotoBean, Integer> where = db.where();
			Iterator<String> iter = attr.keySet().iterator();
			int index = 0;
			while (iter.hasNext()) {
				if (index > 0) {
					where.and();
				}
				Object key = iter.next();
				Object val = attr.get(key);
				if (val != null) {
					where.eq(key.toString(), val);
				}
				index++;
			}
			// Holds the number of rows deleted; on a SQLException it is printed and 0 is returned.
			nRet = dao.deleteByBuilder(record, db);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return nRet;
	}

	/**
	 * @param value
	 *            需要更新的属性字段名称和更新后的值
	 * @param condition
	 *            用来定位需要更新的对象条件
	 * @throws SQLException
	 */
	public int update(HashMap<String, Object> value, HashMap<String, Object> condition)
			throws SQLException {
		int ret = -1;
		// A null or empty value map skips the update and returns -1, which stays distinct from 0
		// rows updated.
		if (value != null && value.size() > 0) {
			open();
			UpdateBuilder<PhotoBean, Integer> ub = record.updateBuilder();
			Iterator<String> iter = value.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Object val = value.get(key);
				// Each entry sets one column; for example, {state: "2"} sets state to "2" on every
				// matched row.
				ub.updateColumnValue(key.toString(), val);
			}
			int index = 0;
			iter = condition.keySet().iterator();
			Where<PhotoBean, Integer> where = ub.where();
			// Condition keys become ANDed equality tests, built the same way as in queryByAttr.
			while (iter.hasNext()) {
				if (index > 0) {
					where.and();
				}
				Object key = iter.next();
				Object val = condition.get(key);
				where.eq(key.toString(), val);
				index++;
			}
			// Holds the count of rows changed, which is returned.
			ret = dao.updateByBuilder(record, ub);
			close();
			return ret;
		}
		return ret;
	}

	/**
	 * Queries record directly and returns null, not an empty list, when the query throws.
	 */
	public List<PhotoBean> findByStatus(String state) {
		List<PhotoBean> photoList = null;
		try {
			dao = new DataDaoImpl<PhotoBean, Integer>();
			QueryBuilder<PhotoBean, Integer> qb = record.queryBuilder();
			qb.where().eq("state", state);
			photoList = qb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoList;
	}

	/**
	 * @param fileName
	 *            文件名称
	 * @param state
	 *            文件图片状态
	 */
	public void updateStateByName(String fileName, String state) {
		try {
			open();
			UpdateBuilder<PhotoBean, Integer> ub = record.updateBuilder();
			// Sets state on every row whose photoName equals fileName; SQL errors are printed and
			// swallowed.
			ub.updateColumnValue("state", state);
			Where<PhotoBean, Integer> where = ub.where();
			where.eq("photoName", fileName);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * @param _id
	 *            记录id
	 * @param state
	 *            文件图片状态
	 */
	public void updateStateById(long _id, String state) {
		try {
			open();
			UpdateBuilder<PhotoBean, Integer> ub = record.updateBuilder();
			// Same as updateStateByName, but rows are matched on _id.
			ub.updateColumnValue("state", state);
			Where<PhotoBean, Integer> where = ub.where();
			where.eq("_id", _id);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

}
