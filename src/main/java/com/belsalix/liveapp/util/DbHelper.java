/*
 * Wraps FinalDb calls so that database errors are printed instead of thrown. Each method takes the
 * FinalDb to use, runs one operation and turns any failure into a neutral result. That result is
 * false for save and update, null for the finders, and nothing at all for deleteByWhere. The class
 * keeps no state of its own besides the lazily created instance.
 */
package com.belsalix.liveapp.util;

import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOutOfMemoryException;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.exception.DbException;

public class DbHelper {
    private DbHelper(){

    }

    private static DbHelper instance = null;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized DbHelper getInstance(){
        if(instance == null){
            instance = new DbHelper();
        }
        return instance;
    }

    /**
     * Returns true only when fdb.save returns without throwing. Every exception type is caught,
     * and each specific catch just prints the trace, as the final Exception catch would.
     */
    public boolean save(FinalDb fdb ,Object targetEntity) {
        boolean ret = false;
        try {
            fdb.save(targetEntity);
            ret = true;

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }  catch(SQLiteOutOfMemoryException e){
            e.printStackTrace();
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * Same contract as save; SQLiteDiskIOException is listed here as well, though the final catch
     * would take it anyway.
     */
    public boolean update(FinalDb fdb,Object object) {
        boolean ret = false;
        try {
            fdb.update(object);
            ret = true;

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }  catch(SQLiteOutOfMemoryException e){
            e.printStackTrace();
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }  catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * Returns null both when anything throws and whenever fdb.findById itself yields null, so null
     * alone does not show whether an error happened.
     */
    public <T> T findById(FinalDb fdb,Object id,Class<T> type)  {
        T ret = null;
        try {
            ret = fdb.findById(id,type);

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Null on failure, otherwise whatever fdb.findAll returns; check for null before iterating.
     */
    public <T> List<T> findAll(FinalDb fdb,Class<T> type) {
        List<T> ret = null;
        try {
            ret = fdb.findAll(type);

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * The where text is passed to FinalDb unchanged; failures are only printed, so the caller gets
     * no sign that nothing was deleted.
     */
    public void deleteByWhere(FinalDb fdb,Class<?> clazz, String where)  {
        try {
            fdb.deleteByWhere(clazz,where);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Same null-on-failure rule as findAll, with the where clause passed through as given.
     */
    public <T> List<T> findAllByWhere(FinalDb fdb,Class<T> mClass, String where) {
        List<T> tList = null;
        try {
            tList = fdb.findAllByWhere(mClass,where);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return tList;
    }

    /**
     * Runs raw SQL through findDbModelListBySQL and returns its DbModel rows, or null if anything
     * throws.
     */
    public List<DbModel> findBySql(FinalDb fdb,String sql) {
        List<DbModel> ret = null;
        try {
            ret = fdb.findDbModelListBySQL(sql);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
