/*
 * Reads and writes favorites in the local greenDAO database through one lazily created shared
 * instance whose dao comes from DaoMasterHelper. The list and search queries run raw SQL that
 * left-joins each favorite with the RXEMPLOYEE row of its sender account and orders newest first.
 * They map the eleven selected columns by position onto Favorite beans, then pass each bean's
 * domain text to FavoriteParseHelper. Each query, delete and insert method returns an empty list,
 * false or null, or does nothing, when the dao is null.
 */
package com.yuntongxun.plugin.favorite.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.dao.bean.FavoriteDao;
import com.yuntongxun.plugin.favorite.helper.FavoriteParseHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class DBFavoriteTools  extends DaoHelper<Favorite> {

    public static DBFavoriteTools instance;

    public static DBFavoriteTools getInstance(){
        if(null == instance){
            instance = new DBFavoriteTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<Favorite, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(Favorite.class);
    }

    /**
     * Clearing the shared instance makes the next getInstance call build a new helper, which
     * obtains its dao again through initDao.
     */
    @Override
    public void resetDao() {
        instance = null;
    }

    /**
     * Pages favorites newest first: only rows with TIME strictly below time are kept, and at most
     * count rows are returned. An empty time gives the first page, and a null or empty type array
     * means every type.
     */
    public List<Favorite> queryFavoriteList(int count, String time, String... type) {
        List<Favorite> result = new ArrayList<>();

        if (dao == null){
            return result;
        }

        String where = "";
        List<String> args = new ArrayList<>();
        // Each type adds one OR'd placeholder and one bound argument in the same order. For
        // example, types "2","5" with time "100" give "(type = ? OR type = ?) AND FAVORITE.TIME <
        // ?" with args ["2","5","100"].
        if(type != null && type.length > 0){
            String typeWhere = "";
            for(String itemType : type){
                if(!TextUtils.isEmpty(typeWhere)){
                    typeWhere += " OR ";
                }
                typeWhere += "FAVORITE" + "." + FavoriteDao.Properties.Type.columnName + "= ?";
                args.add(itemType);
            }
            where = "(" + typeWhere + ")";
        }
        if(!TextUtil.isEmpty(time)){
            where = where + (TextUtils.isEmpty(where)?"":" AND ") + "FAVORITE" + ".TIME < ?";
            args.add(time);
        }

        String sql = "SELECT FAVORITE.FAVORITE_ID, FAVORITE.FROM_ACCOUNT, FAVORITE.DOMAIN, FAVORITE.URL, FAVORITE.TYPE, "
                + "FAVORITE.TIME, FAVORITE.LOCAL_PATH, RXEMPLOYEE.UNM, RXEMPLOYEE.URL, RXEMPLOYEE.SEX, RXEMPLOYEE.MD5"
                + " FROM FAVORITE"
                + " LEFT OUTER JOIN RXEMPLOYEE"
                + " ON FAVORITE.FROM_ACCOUNT = RXEMPLOYEE.ACCOUNT ";
        sql = sql + (TextUtils.isEmpty(where)? "": " WHERE " + where);
        sql  = sql + " ORDER BY FAVORITE.TIME DESC";
        sql = sql +" LIMIT " + count;

        // When no rows come back, the cursor is closed before returning the empty list so it is
        // not left open.
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, args.toArray(new String[0]));
        if (null == cursor || cursor.getCount() <= 0) {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            return result;
        }
        Favorite bean;
        // Column indexes follow the SELECT order above; changing that column list means
        // renumbering these reads. A row whose mapping or parsing throws is skipped and the loop
        // goes on.
        while (cursor.moveToNext()) {
            try {
                bean = new Favorite();
                bean.setFavoriteId(cursor.getString(0));
                bean.setFromAccount(cursor.getString(1));
                bean.setDomain(cursor.getString(2));
                bean.setUrl(cursor.getString(3));
                bean.setType(cursor.getString(4));
                bean.setTime(cursor.getString(5));
                bean.setLocalPath(cursor.getString(6));
                bean.setFromAccountName(cursor.getString(7));
                bean.setFromAccountUrl(cursor.getString(8));
                bean.setFromAccountSex(cursor.getString(9));
                bean.setFromAccountMD5(cursor.getString(10));
                FavoriteParseHelper.getInstance().parseFavoriteDomain(bean.getDomain(), bean);
                result.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    public List<Favorite> queryFavoriteList(int count, String time) {
        // The null varargs reaches the three-argument method as a null array, so no type filter is
        // added.
        return queryFavoriteList(count, time, null);
    }


    public List<Favorite> queryFavoriteMedia(int count, String time) {
        // "2" image, "5" video
        return queryFavoriteList(count, time, "2", "5");
    }

    public List<Favorite> queryFavoriteLinkOrFile(int count, String time, String type) {
        return queryFavoriteList(count, time, type);
    }

    /**
     * Searches text (type "1"), link (type "3") and file (type "7") favorites for key, newest
     * first. A SQL LIKE on the stored content pre-filters the rows, and the parsed fields are then
     * checked in Java.
     */
    public List<Favorite> searchFavorite(String key,String type,int count){
        List<Favorite> result = new ArrayList<>();

        if (dao == null){
            return result;
        }

        // The search key is passed as bound arguments so quotes in it cannot break the query
        String textArg = "%\"content\":\"%" + key + "%\"%";
        String titleArg = "%\"urlTitle\":\"%" + key + "%\"%";
        String descArg = "%\"urlDescription\":\"%" + key + "%\"%";
        String fileArg = "%\"fileName\":\"%" + key + "%\"%";

        String whereText = "FAVORITE" + "." + FavoriteDao.Properties.Content.columnName+ " LIKE ? " +
                " AND " + "FAVORITE" + "." + FavoriteDao.Properties.Type.columnName + "= '" + "1" + "' ";
        String whereLink = " (" + "FAVORITE" + "." + FavoriteDao.Properties.Content.columnName+ " LIKE ? " +
                " OR " + "FAVORITE" + "." + FavoriteDao.Properties.Content.columnName+ " LIKE ?) " +
                " AND " + "FAVORITE" + "." + FavoriteDao.Properties.Type.columnName + "= '" + "3" + "' ";
        String whereFile= "FAVORITE" + "." + FavoriteDao.Properties.Content.columnName+ " LIKE ? " +
                " AND " + "FAVORITE" + "." + FavoriteDao.Properties.Type.columnName + "= '" + "7" + "' ";

        String sql = "SELECT FAVORITE.FAVORITE_ID, FAVORITE.FROM_ACCOUNT, FAVORITE.DOMAIN, FAVORITE.URL, FAVORITE.TYPE, "
                + "FAVORITE.TIME, FAVORITE.LOCAL_PATH, RXEMPLOYEE.UNM, RXEMPLOYEE.URL, RXEMPLOYEE.SEX, RXEMPLOYEE.MD5"
                + " FROM FAVORITE"
                + " LEFT OUTER JOIN RXEMPLOYEE"
                + " ON FAVORITE.FROM_ACCOUNT = RXEMPLOYEE.ACCOUNT ";
        List<String> args = new ArrayList<>();
        // Arguments are added in placeholder order: text, link title, link description, file. A
        // type other than empty, "3" or "7" adds no WHERE clause, so the newest count rows of all
        // kinds reach the Java filter.
        if(TextUtils.isEmpty(type)){
            sql +=  " WHERE " + "(" + whereText + ")" + " OR " + "(" + whereLink + ")" + " OR " + "(" + whereFile + ")";
            args.add(textArg);
            args.add(titleArg);
            args.add(descArg);
            args.add(fileArg);
        }else if("3".equals(type)){
            sql +=  " WHERE " + whereLink ;
            args.add(titleArg);
            args.add(descArg);
        }else if("7".equals(type)){
            sql +=  " WHERE " + whereFile ;
            args.add(fileArg);
        }
        sql  = sql + " ORDER BY FAVORITE.TIME DESC";
        // LIMIT is applied before the Java filter below, so the result may hold fewer than count
        // favorites even when more matches exist further back.
        sql = sql +" LIMIT " + count;

        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, args.toArray(new String[0]));
        if (null == cursor || cursor.getCount() <= 0) {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            return result;
        }
        Favorite bean;
        while (cursor.moveToNext()) {
            try {
                bean = new Favorite();
                bean.setFavoriteId(cursor.getString(0));
                bean.setFromAccount(cursor.getString(1));
                bean.setDomain(cursor.getString(2));
                bean.setUrl(cursor.getString(3));
                bean.setType(cursor.getString(4));
                bean.setTime(cursor.getString(5));
                bean.setLocalPath(cursor.getString(6));
                bean.setFromAccountName(cursor.getString(7));
                bean.setFromAccountUrl(cursor.getString(8));
                bean.setFromAccountSex(cursor.getString(9));
                bean.setFromAccountMD5(cursor.getString(10));
                FavoriteParseHelper.getInstance().parseFavoriteDomain(bean.getDomain(), bean);
                // This re-check keeps a row only when the parsed field itself contains key. It
                // drops LIKE hits where the key sat in another field, and it is case-sensitive,
                // unlike SQLite's LIKE for ASCII letters. A row of type "1" or "7" whose content
                // or file name is null throws here and is skipped by the catch.
                if(("1".equals(bean.getType())
                        && bean.getContent().contains(key)) || ("7".equals(bean.getType())
                        && bean.getFileName().contains(key)) || ("3".equals(bean.getType())
                        && (!TextUtils.isEmpty(bean.getUrlTitle()) && bean.getUrlTitle().contains(key) || (!TextUtils.isEmpty(bean.getUrlDescription()) && bean.getUrlDescription().contains(key))))){
                    result.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Removes every row with this favorite id in one delete statement, without detaching matching
     * entities already held in the DAO session cache.
     */
    public void deleteFavorite(String id){
        if (dao == null){
            return;
        }
        WhereCondition whereCondition = FavoriteDao.Properties.FavoriteId.eq(id);
        dao.queryBuilder().where(whereCondition)
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Each favorite is inserted only when no row with its favorite id exists yet, costing one
     * lookup query per item. A null list would throw on iteration.
     */
    public void insertFavoriteList(List<Favorite> list){
        if(dao == null){
            return;
        }

        for(Favorite fav : list){
            if(!isFavoriteExitInDB(fav)){
                insert(fav);
            }
        }
    }

    /**
     * Matches on favorite id only; any other fields of the stored row are not compared.
     */
    public boolean isFavoriteExitInDB(Favorite bean){
        if(dao == null){
            return false;
        }
        WhereCondition account = FavoriteDao.Properties.FavoriteId.eq(bean.getFavoriteId());
        List<Favorite> datas = dao.queryBuilder().where(account).list();
        return datas != null && datas.size() > 0;
    }

    /**
     * Returns the first row with this favorite id after filling its parsed fields from the domain
     * text, or null when no row matches.
     */
    public Favorite getFavoriteById(String id) {

        if(null == dao){
            return null;
        }
        WhereCondition whereCondition = FavoriteDao.Properties.FavoriteId.eq(id);
        List<Favorite> users = dao.queryBuilder().where(whereCondition).list();

        if(null != users && users.size() > 0 ){
            Favorite bean = users.get(0);
            FavoriteParseHelper.getInstance().parseFavoriteDomain(bean.getDomain(), bean);
            return bean;

        }
        return null;
    }
}
