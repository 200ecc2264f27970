/*
 * Stores and queries cached courseware file records through the shared DbUtils held by
 * DatabaseManager, which is looked up again on every call. Callers get the single instance with
 * getInstance, then save records, look them up by fileId or courseId, delete them by the bean's
 * id, or list the distinct course ids present. Methods that declare DbException pass database
 * failures to the caller; the others print the stack trace and return null or do nothing.
 */
package cn.valmetia.db;

import android.content.Context;
import android.database.Cursor;

import cn.valmetia.bean.local.CourseWareFileInfoBean;
import cn.valmetia.db.manager.DatabaseManager;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件文件缓存
 */
public class CourseWareFileDao {

    /**
     * Created on the first getInstance call and reused afterwards, so the context passed first is
     * the one kept.
     */
    private static CourseWareFileDao instance;
    private Context context;

    private CourseWareFileDao(Context context) {
        this.context = context;
    }

    public static CourseWareFileDao getInstance(Context context) {
        if(instance == null) {
            instance = new CourseWareFileDao(context);
        }
        return instance;
    }

    public void save(CourseWareFileInfoBean courseWareFileInfoBean) throws DbException {
        DatabaseManager.getInstance(context).getDbUtils().save(courseWareFileInfoBean);
    }
    public void delete(CourseWareFileInfoBean courseWareFileInfoBean) throws DbException {
        DatabaseManager.getInstance(context).getDbUtils().saveOrUpdate(courseWareFileInfoBean);
    }
    /**
     * True when at least one row has this fileId; a null or empty result from findAll counts as no
     * file.
     */
    public boolean hasFile(int fileId) throws DbException {
        List<CourseWareFileInfoBean> courseWareFileInfoBeans = DatabaseManager.getInstance(context).getDbUtils().findAll(Selector.from(CourseWareFileInfoBean.class).where("fileId", "=", fileId));
        if(courseWareFileInfoBeans == null || courseWareFileInfoBeans.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Returns null if the query throws, so callers must check for null as well as for an empty
     * list.
     */
    public List<CourseWareFileInfoBean> findByCourseId(int courseId) {
        List<CourseWareFileInfoBean> courseWareFileInfoBeans = null;
        try {
            courseWareFileInfoBeans = DatabaseManager.getInstance(context).getDbUtils().findAll(
                    Selector.from(CourseWareFileInfoBean.class).where("courseId", "=", courseId)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return courseWareFileInfoBeans;
    }

    /**
     * Only the bean's id is used; when deletion fails the error is printed and nothing is
     * reported.
     */
    public void deleteById(CourseWareFileInfoBean courseWareFileInfoBean) {
        try {
            DatabaseManager.getInstance(context).getDbUtils().deleteById(CourseWareFileInfoBean.class, courseWareFileInfoBean.getId());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one entry per distinct courseId, for example [3, 7] for rows with courseIds 3, 3 and
     * 7; the list is empty for an empty table and null if execQuery throws.
     */
    public ArrayList<Integer> findAllCourseIds() {
        ArrayList<Integer> ids = null;
        try {
            // The table name comes from TableUtils so the raw SQL names the same table that
            // DbUtils created for the bean class.
            Cursor cursor = DatabaseManager.getInstance(context).getDbUtils().execQuery("select distinct courseId from " + TableUtils.getTableName(CourseWareFileInfoBean.class));
            ids = new ArrayList<>();
            while(cursor.moveToNext()) {
                int courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
                ids.add(courseId);
            }
            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ids;
    }

}
