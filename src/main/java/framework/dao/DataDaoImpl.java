package framework.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public  class DataDaoImpl<T,V> implements DataDao<T,V>
{
 


	/**
	 * 根据条件查询
	 *
	 * @param daorecord
	 *            操作对象
	 * @param simpleMap
	 *            条件map
	 * @return
	 */
	public List<T> queryForFieldByCondition(Dao<T,V> daorecord, HashMap<String, Object> simpleMap) throws SQLException
	{
		List<T> simpledataLists;
		// ORMLite's queryForFieldValuesArgs matches every map entry with equality and AND, the
		// values passed as parameters.
		simpledataLists = daorecord.queryForFieldValuesArgs(simpleMap);
		// This branch leaves the value unchanged; the result is returned as the Dao gave it.
		if (simpledataLists == null)
		{
			simpledataLists = null;
		}
		return simpledataLists;
	}

	/**
	 * 封装的Builder查询
	 * @param daorecord
	 * @param qb
	 * @return
	 * @throws SQLException
	 */
	public List<T> queryForFieldByBuilder(Dao<T,V> daorecord, QueryBuilder<T,V> qb) throws SQLException
	{
		List<T> simpledataLists;
		simpledataLists = daorecord.query(qb.prepare());
		// This branch leaves the value unchanged; the result is returned as the Dao gave it.
		if (simpledataLists == null)
		{
			simpledataLists = null;
		}
		return simpledataLists;
	}


	/**
	 * 根据条件查询数量
	 *
	 * @param daorecord
	 *            操作对象
	 * @param qb
	 *            查询条件
	 * @return
	 */
	public long queryCount(Dao<T,V> daorecord, QueryBuilder<T,V> qb) throws SQLException
	{
		return daorecord.countOf(qb.prepare());
	}

	/***
	 * 判断是否存在
	 *
	 * @param daorecord
	 *            操作对象
	 * @return
	 */
	public boolean isExist(Dao<T,V> daorecord, V k) throws SQLException
	{
			return daorecord.idExists(k);
	}

	/**
	 * 新增一条信息
	 * @param record
	 * @param data
	 * @return
	 */
	public int add(Dao<T,V> record, T data) throws SQLException
	{
		return record.create(data);
	}


	/**
	 * 查询所有
	 *
	 * @param record
	 * @return
	 */
	public List<T> queryForAll(Dao<T,V> record) throws SQLException
	{
		return record.queryForAll();
	}

	/***
	 * 删除
	 *
	 * @param daorecord
	 * @param simApp
	 * @return
	 * @throws SQLException
	 */
	public int delete(Dao<T,V> daorecord, T simApp) throws SQLException
	{
		return daorecord.delete(simApp);
	}


	/***
	 * 建造者模式删除
	 *
	 * @param daorecord
	 * @param where
	 * @return
	 * @throws SQLException
	 */
	public int deleteByBuilder(Dao<T,V> daorecord, DeleteBuilder<T,V> where) throws SQLException
	{
		// The Dao argument is unused; the builder already carries its own Dao and where clause.
		return where.delete();
	}

	/***
	 * 更新数据
	 *
	 * @param daorecord
	 *            操作对象
	 * @param simpleEntity
	 *            实体
	 * @return
	 */
	public int update(Dao<T,V> daorecord, T simpleEntity) throws SQLException
	{
		return daorecord.update(simpleEntity);
	}

	/***
	 * 根据建造者模式更新
	 *
	 * @param daorecord
	 * @param updateBuilder
	 * @return
	 * @throws SQLException
	 */
	public int updateByBuilder(Dao<T,V> daorecord, UpdateBuilder<T,V> updateBuilder) throws SQLException
	{
		// The Dao argument is unused; the builder already carries its own Dao and where clause.
		return updateBuilder.update();
	}

	/**
	 * 根据实体来确定是更新还是插入操作
	 *
	 * @param data
	 */
	public T createOrUpdate(Dao<T,V> daorecord, T data) throws SQLException
	{
		// The ORMLite status result is dropped; the same object passed in is returned.
		daorecord.createOrUpdate(data);
		return data;
	}

	/**
	 * 确定Dao要操作的类
	 *
	 * @param className
	 * @return
	 */
	public Dao<T,V> getDao(OrmLiteSqliteOpenHelper sqlitehelper, Class<?> className)
	{
		Dao daorecord = null;
		try
		{
			// Returns null when the helper is null or getDao throws, so callers must check for
			// null.
			daorecord = sqlitehelper == null ? null : sqlitehelper.getDao(className);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return daorecord;
	}

	public int deleteByConditoin(Dao<T,V> daorecord, HashMap<String, Object> condition) throws SQLException
	{
		int ret=-1;
		// Without this guard an empty where clause could make the delete remove every row.
		if (condition.size() > 0)
		{
			DeleteBuilder<T,V> ub = daorecord.deleteBuilder();
			Iterator<String> iterr = condition.keySet().iterator();
			Where<T,V> where = ub.where();
			int index = 0;
			while (iterr.hasNext())
			{
				// and() goes before every key after the first, even when the previous key was
				// skipped for a null value; for example with keys a null and b 1, the clause
				// becomes an and() with only one operand.
				if (index > 0)
				{
					where.and();
				}
				Object key = iterr.next();
				Object val = condition.get(key);
				// Entries with a null key or value add no condition, but the and() for them is
				// still emitted.
				if(key!=null&&val!=null) {
					where.eq(key.toString(), val);
				}
				index++;
			}
			ret = ub.delete();
		}
		return ret;
	}

	/**
	 * 简单的局部修改;
	 * @param record
	 * @param columnNameValPair 待修改的字段
	 * @param wheresimple 条件
	 * @throws SQLException
	 */
	synchronized public int simpleUpdateByBuilder(Dao<T,V> record, HashMap<String, Object> columnNameValPair, HashMap<String, Object> wheresimple) throws SQLException
	{
		int ret=-1;
		// Both maps must be non-empty; this keeps an update from having no set columns or from
		// touching every row. Otherwise returns -1.
		if (columnNameValPair != null && columnNameValPair.size() > 0&&wheresimple!=null && wheresimple.size() > 0) {
			UpdateBuilder<T,V> ub = record.updateBuilder();
			Iterator<String> iter = columnNameValPair.keySet().iterator();
			while (iter.hasNext())
			{
				Object key = iter.next();
				Object val = columnNameValPair.get(key);
				// A null key here throws NullPointerException.
				ub.updateColumnValue(key.toString(), val);
			}
			int index = 0;
			Iterator<String> iterr = wheresimple.keySet().iterator();
			Where<T,V> where = ub.where();
			while (iterr.hasNext())
			{
				if (index > 0)
				{
					where.and();
				}
				Object key = iterr.next();
				Object val = wheresimple.get(key);
				where.eq(key.toString(), val);
				index++;
			}
			ret = ub.update();
		}
		return ret;
		}

	@Override
	public int deleteByArg(Dao<T, V> record, String columnName, String columnValue) throws SQLException {
		int ret=-1;
		// Returns -1 and deletes nothing when either argument is null.
		if (columnName != null && columnValue!= null) {
			DeleteBuilder<T,V> ub = record.deleteBuilder();
			Where<T,V> where = ub.where();
			where.eq(columnName, columnValue);
			ret = ub.delete();
		}
		return ret;
	}

}
