package framework.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Thin wrapper over ORMLite Dao calls; the Dao is passed in to each method, so one instance can
 * serve any table of type T keyed by V.
 */
public  interface DataDao<T,V> {

    /**
     * 新增一条信息
     * @param record
     * @param data
     * @return
     */
     int add(Dao<T,V> record, T data) throws SQLException;
    /**
     * 根据实体来确定是更新还是插入操作
     */
    public T createOrUpdate(Dao<T,V> record, T data) throws SQLException;

    /***
     * 根据条件查询
     *
     * @param record
     *            操作对象
     * @param simpleMap
     *            条件map
     * @return
     */
     List<T> queryForFieldByCondition(Dao<T,V> record, HashMap<String, Object> simpleMap) throws SQLException;

    /**
     * 封装的Builder查询
     * @param daorecord
     * @param qb
     * @return
     */
     List<T> queryForFieldByBuilder(Dao<T,V> daorecord, QueryBuilder<T,V> qb) throws SQLException;


    /***
     * 根据条件查询数量
     *
     * @return
     */
     long queryCount(Dao<T,V> daorecord, QueryBuilder<T,V> qb) throws SQLException;

    /***
     * 判断是否存在
     *
     * @param daorecord
     *            操作对象
     * @return
     */
    public boolean isExist(Dao<T,V> daorecord, V k) throws SQLException;


    /***
     * 查询所有
     *
     * @param daorecord
     * @return
     */
    public List<T> queryForAll(Dao<T,V> daorecord) throws SQLException;

    /***
     * 删除
     *
     * @param daorecord
     * @param simApp
     * @return
     * @throws Exception
     */
     int delete(Dao<T,V> daorecord, T simApp) throws Exception;


    /***
     * 建造者模式删除
     *
     * @param daorecord
     * @param where
     * @return
     * @throws SQLException
     */
     int deleteByBuilder(Dao<T,V> daorecord, DeleteBuilder<T,V> where) throws SQLException;

    /***
     * 更新数据
     *
     * @param daorecord
     *            操作对象
     * @param simpleEntity
     *            实体
     * @return
     */
     int update(Dao<T,V> daorecord, T simpleEntity) throws SQLException;

    /***
     * 根据建造者模式更新
     *
     * @param daorecord
     * @param updateBuilder
     * @return
     * @throws SQLException
     */
     int updateByBuilder(Dao<T,V> daorecord, UpdateBuilder<T,V> updateBuilder) throws SQLException;

    /**
     * 获取指定类对应的Dao
     */
     public Dao<T,V> getDao(OrmLiteSqliteOpenHelper sqlitehelper, Class<?> className);


    /**
     * Deletes rows whose columns equal the map values, joined with AND; an empty map deletes
     * nothing and returns -1.
     */
    public int deleteByConditoin(Dao<T,V> daorecord, HashMap<String, Object> condition)  throws SQLException;

    /***
     * 简单更新
     *
     * @param daorecord
     * @param simpleObject
     * @param simpleMap
     * @return
     * @throws SQLException
     */

    int simpleUpdateByBuilder(Dao<T,V> daorecord, HashMap<String, Object> simpleObject, HashMap<String, Object> simpleMap) throws SQLException;

    /**
     * 单字段条件删除
     * @param record
     * @param columnName
     * @param columnValue
     * @return
     */
    public int deleteByArg(Dao<T,V> record, String columnName, String columnValue)throws SQLException;

}
