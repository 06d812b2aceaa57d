/*
 * Wraps every read and write of the cached operation-activity table in static helpers that go
 * through the ContentResolver to CarContentProvider rather than opening SQLite themselves. Each
 * provider call builds its content URI with getMisAuthorityUri, and the provider maps that URI to
 * mis_config_v2. insertData turns a list of MisBannerItemModel into ContentValues for one bulk
 * insert. updateData refreshes server fields, updateShowTimes and updateUserOperatorStatus record
 * device-side state, and the two query methods rebuild models from cursors. Rows are found by
 * scene id, sid and activity id, with language added to the match in updateData and
 * getAllMisBannerIdAndVersion.
 */
package com.garmetro.guarana.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.didi.onecar.util.Logger2;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.travel.psnger.model.response.MisBannerItemModel;
import com.didi.travel.psnger.store.DDTravelConfigStore;

import java.util.ArrayList;
import java.util.List;

public class MisOperationDBHelper {

    /**
     * 运营活动表对应的authority
     */
    public static final String MIS_AUTHORITY = "mis_authority";

    /**
     * TABLE_NAME is used directly only by the upgrade drop; the table that is created, queried and
     * written is NEW_TABLE_NAME, mis_config_v2. Each constant below is used both in the CREATE
     * statement and in the selections here, so renaming one changes the schema as well.
     */
    public interface TableMisConfig {
        /**
         * 表名
         */
        String TABLE_NAME = "mis_config";
        /**
         * 新表
         */
        String NEW_TABLE_NAME = TABLE_NAME + "_v2";
        /**
         * id
         */
        String COLUMN_ID = "_id";
        /**
         * 场景id
         */
        String COLUMN_SENCE_ID = "sence_id";
        /**
         * 运营活动id
         */
        String COLUMN_SID = "sid";
        /**
         * 活动id
         */
        String COLUMN_ACTIVITY_ID = "activity_id";
        /**
         * 名字
         */
        String COLUMN_NAME = "name";
        /**
         * 内容
         */
        String COLUMN_CONTENT = "content";
        /**
         * 链接
         */
        String COLUMN_LINK = "link";
        /**
         * Stored as TEXT and read back with getString, unlike pop_type and sh_type, which are read
         * as int.
         */
        String COLUMN_CLOSEABLE = "closeable";
        /**
         * 弹窗类型
         */
        String COLUMN_POP_TYPE = "pop_type";
        /**
         * 弹窗周期
         */
        String COLUMN_POP_PERIOD = "pop_period";
        /**
         * 图片地址
         */
        String COLUMN_IMG = "img";
        /**
         * 弹窗样式
         */
        String COLUMN_SH_TYPE = "sh_type";
        /**
         * 多语言版本
         */
        String COLUMN_LANGUAGE = "language";
        /**
         * 弹框展示次数
         */
        String COLUMN_IS_TIMES = "is_times";
        /**
         * 本地用户操作时间
         */
        String COLUMN_USER_OPERATE_TIME = "user_operate_time";
        /**
         * 本地用户是否操作
         */
        String COLUMN_IS_USER_OPERATE = "is_user_operate";
    }


    /**
     * 获取存储mis_config的表的Uri
     */
    private static Uri getMisAuthorityUri(Context context) {
        return Uri.parse("content://" + CarContentProvider.getAuthority(context) + "/"
                + MIS_AUTHORITY);
    }

    /**
     * 清空存储Mis配置中的数据
     */
    public static void clearData(Context context) {
        Logger2.debug("clearData>>>>>");
        // A null selection deletes every row in every language.
        context.getContentResolver().delete(getMisAuthorityUri(context), null, null);
    }

    /**
     * 删除mis_config数据库中的活动数据
     */
    public static void deleteData(Context context, List<MisBannerItemModel> list) {
        // A null or empty list returns at once without calling the provider.
        if (list == null || list.size() == 0) {
            return;
        }
        // One delete per model; language is not part of the selection, so matching rows in all
        // languages are removed.
        for (MisBannerItemModel model : list) {
            StringBuilder builder = new StringBuilder();
            builder.append(TableMisConfig.COLUMN_SENCE_ID).append(" = ? and ");
            builder.append(TableMisConfig.COLUMN_SID).append(" = ? and ");
            builder.append(TableMisConfig.COLUMN_ACTIVITY_ID).append(" = ?");

            context.getContentResolver().delete(getMisAuthorityUri(context), builder.toString(),
                    new String[]{String.valueOf(model.senceId), String.valueOf(model.sid),
                            String.valueOf(model.activityId)});
        }
    }

    /**
     * 初始化存储mis_config的表，将mis数据直接缓存到Provider
     *
     * @param context  上下文
     * @param orderRanges 首页运营弹框数据
     * @return 返回批量插入mis_config表数据的个数
     */
    public static int insertData(Context context, List<MisBannerItemModel> orderRanges) {
        int ret = -1;
        // -1 means nothing was sent or bulkInsert threw; otherwise the result is the provider's
        // count.
        if (orderRanges == null || orderRanges.size() == 0) {
            return ret;
        }
        // Duplicate ids in the list, or ids already stored, each become a separate row, since the
        // table has no unique key on them.
        ContentValues[] values = new ContentValues[orderRanges.size()];
        for (int i = 0; i < orderRanges.size(); i++) {
            MisBannerItemModel data = orderRanges.get(i);
            values[i] = new ContentValues();
            // Each model is mapped field by field; getMisBannerItemModel reverses the same
            // field-to-column pairs when reading.
            values[i].put(TableMisConfig.COLUMN_SENCE_ID, data.senceId);
            values[i].put(TableMisConfig.COLUMN_SID, data.sid);
            values[i].put(TableMisConfig.COLUMN_ACTIVITY_ID, data.activityId);
            values[i].put(TableMisConfig.COLUMN_NAME, data.name);
            values[i].put(TableMisConfig.COLUMN_CONTENT, data.content);
            values[i].put(TableMisConfig.COLUMN_LINK, data.link);
            values[i].put(TableMisConfig.COLUMN_CLOSEABLE, data.closeable);
            values[i].put(TableMisConfig.COLUMN_POP_TYPE, data.popType);
            values[i].put(TableMisConfig.COLUMN_POP_PERIOD, data.popPeriod);
            values[i].put(TableMisConfig.COLUMN_IMG, data.image);
            values[i].put(TableMisConfig.COLUMN_SH_TYPE, data.shType);
            values[i].put(TableMisConfig.COLUMN_USER_OPERATE_TIME, data.userOperateTime);
            values[i].put(TableMisConfig.COLUMN_IS_USER_OPERATE, data.isUserOperate);
            values[i].put(TableMisConfig.COLUMN_IS_TIMES, data.isTimes);
            values[i].put(TableMisConfig.COLUMN_LANGUAGE, data.language);
            Logger2.debug("insertData>>>>>" + data.senceId + ":" + data.sid + ":" + data.activityId);
        }
        try {
            // All rows go in one call so the provider can write them in a single transaction.
            ret = context.getContentResolver().bulkInsert(getMisAuthorityUri(context), values);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
        return ret;
    }

    /**
     * 更新数据库中已有活动的服务端内容
     */
    public static int updateData(Context context, MisBannerItemModel data) {
        // The row of the same ids and language takes the server's columns; is_times and the
        // user-operation columns keep what this device stored.
        ContentValues values = new ContentValues();
        values.put(TableMisConfig.COLUMN_NAME, data.name);
        values.put(TableMisConfig.COLUMN_CONTENT, data.content);
        values.put(TableMisConfig.COLUMN_LINK, data.link);
        values.put(TableMisConfig.COLUMN_CLOSEABLE, data.closeable);
        values.put(TableMisConfig.COLUMN_POP_TYPE, data.popType);
        values.put(TableMisConfig.COLUMN_POP_PERIOD, data.popPeriod);
        values.put(TableMisConfig.COLUMN_IMG, data.image);
        values.put(TableMisConfig.COLUMN_SH_TYPE, data.shType);

        // Unlike deleteData, the language must match too, so a row cached under another locale is
        // left unchanged.
        StringBuilder builder = new StringBuilder();
        builder.append(TableMisConfig.COLUMN_SENCE_ID).append(" = ? and ");
        builder.append(TableMisConfig.COLUMN_SID).append(" = ? and ");
        builder.append(TableMisConfig.COLUMN_ACTIVITY_ID).append(" = ? and ");
        builder.append(TableMisConfig.COLUMN_LANGUAGE).append(" = ?");
        // Returns the number of rows changed, 0 when none match, or -1 if the provider's update
        // threw.
        return context.getContentResolver().update(getMisAuthorityUri(context), values, builder.toString(),
                new String[]{data.senceId, data.sid, data.activityId, data.language});
    }

    /**
     * 从数据库中获取当前语言下的场景id、sid和activityId，没有数据时返回null
     */
    public static List<MisBannerItemModel> getAllMisBannerIdAndVersion(Context context) {
        Cursor cursor = null;
        List<MisBannerItemModel> list = null;
        try {
            // Only the four id columns are fetched, restricted to the current locale code from
            // MultiLocaleStore.
            cursor = context.getContentResolver().query(getMisAuthorityUri(context),
                    new String[]{TableMisConfig.COLUMN_SENCE_ID, TableMisConfig.COLUMN_SID, TableMisConfig.COLUMN_ACTIVITY_ID, TableMisConfig.COLUMN_LANGUAGE},
                    TableMisConfig.COLUMN_LANGUAGE + " = ?",
                    new String[]{MultiLocaleStore.getInstance().getLocaleCode()}, null);
            list = new ArrayList<>();

            // An empty result turns the list back into null, so callers see null rather than an
            // empty list.
            if (cursor.moveToFirst()) {
                do {
                    MisBannerItemModel model = new MisBannerItemModel();
                    model.senceId = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_SENCE_ID));
                    model.sid = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_SID));
                    model.activityId = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_ACTIVITY_ID));
                    model.language = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_LANGUAGE));
                    Logger2.debug("getAllMisBannerIdAndVersion>>>>>" + model.senceId + ":" + model.sid + ":" + model.activityId);
                    list.add(model);
                } while (cursor.moveToNext());
            } else {
                list = null;
            }
        } catch (Exception e) {
            // An exception thrown by query leaves list null; one thrown later returns whatever
            // rows were gathered so far, since list is not reset here.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 更新数据库中的用户是否操作数据
     */
    public static int updateUserOperatorStatus(Context context, String senceId, String sid, String activityId,
                                               int isUserOperate,
                                               long userOperateTime) {
        // Writes only the two user-operation columns; the capacity 2 matches the two puts.
        ContentValues values = new ContentValues(2);
        values.put(TableMisConfig.COLUMN_IS_USER_OPERATE, isUserOperate);
        values.put(TableMisConfig.COLUMN_USER_OPERATE_TIME, userOperateTime);

        // Language is not matched, so the status is recorded on the row for every language with
        // these ids.
        StringBuilder builder = new StringBuilder();
        builder.append(TableMisConfig.COLUMN_SENCE_ID).append(" = ? and ");
        builder.append(TableMisConfig.COLUMN_SID).append(" = ? and ");
        builder.append(TableMisConfig.COLUMN_ACTIVITY_ID).append(" = ?")
                .append(" ");
        return context.getContentResolver().update(getMisAuthorityUri(context), values, builder.toString(), new String[]{senceId, sid, activityId});
    }

    /**
     * 更新数据库中的是否展示过次数据
     */
    public static int updateShowTimes(Context context, String senceId, String sid, String activityId) {
        ContentValues values = new ContentValues(1);
        // Sets is_times to 1 rather than adding to it: after two calls the column still holds 1.
        values.put(TableMisConfig.COLUMN_IS_TIMES, 1);
        StringBuilder builder = new StringBuilder();
        builder.append(TableMisConfig.COLUMN_SENCE_ID).append(" = ? and ");
        builder.append(TableMisConfig.COLUMN_SID).append(" = ? and ");
        builder.append(TableMisConfig.COLUMN_ACTIVITY_ID).append(" = ?")
                .append(" ");
        // Returns the number of matching rows across all languages, or -1 if the update threw.
        return context.getContentResolver().update(getMisAuthorityUri(context), values, builder.toString(), new String[]{senceId, sid, activityId});
    }


    /**
     * 运营活动查询
     *
     * @param context       context
     * @param selection     选择条件
     * @param selectionArgs selection value
     * @param sortOrder     排序规则
     * @return 通过查询条件查询出来的运营活动，没有数据或出错时返回null
     */
    public static List<MisBannerItemModel> getMisBannerItemModel(Context context, String selection,
                                                                 String[] selectionArgs,
                                                                 final String sortOrder) {
        List<MisBannerItemModel> ret = null;
        Cursor cursor = null;
        try {
            // A null projection fetches every column, which the loop below needs because it reads
            // all of them by name.
            cursor = context.getContentResolver().query(getMisAuthorityUri(context),
                    null, selection, selectionArgs, sortOrder);
            ret = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    MisBannerItemModel data = new MisBannerItemModel();
                    data.senceId = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_SENCE_ID));
                    data.sid = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_SID));
                    data.activityId = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_ACTIVITY_ID));
                    data.link = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_LINK));
                    data.name = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_NAME));
                    data.content = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_CONTENT));
                    // pop_type and sh_type are read with getInt although their declared column
                    // types are text.
                    data.popType = cursor.getInt(cursor.getColumnIndex(TableMisConfig.COLUMN_POP_TYPE));
                    data.popPeriod = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_POP_PERIOD));
                    data.image = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_IMG));
                    data.shType = cursor.getInt(cursor.getColumnIndex(TableMisConfig.COLUMN_SH_TYPE));
                    data.closeable = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_CLOSEABLE));
                    data.isUserOperate = cursor.getInt(cursor.getColumnIndex(TableMisConfig.COLUMN_IS_USER_OPERATE));
                    data.userOperateTime = cursor.getLong(cursor.getColumnIndex(TableMisConfig.COLUMN_USER_OPERATE_TIME));
                    data.isTimes = cursor.getInt(cursor.getColumnIndex(TableMisConfig.COLUMN_IS_TIMES));
                    data.language = cursor.getString(cursor.getColumnIndex(TableMisConfig.COLUMN_LANGUAGE));
                    ret.add(data);
                } while (cursor.moveToNext());
            } else {
                // Null, not an empty list, signals no matching rows; the catch below also resets
                // to null, so a partial list is never returned.
                ret = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;

    }

    /**
     * 清空mis对应的数据版本号
     */
    public static void cleanPreferences() {
        // Called from CarSqliteOpenHelper.dropTables, so the stored version is reset to "0"
        // whenever the cached tables are dropped on upgrade.
        DDTravelConfigStore.getInstance().setMisOperationDBVersion("0");
    }
}
