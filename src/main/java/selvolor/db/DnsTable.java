/*
 * Holds the schema of the "dns" SQLite table. The column-name constants are the keys
 * DnsItem.toContentValues writes. FIELD_COLS lists the columns in a fixed order for queries.
 * getCreateSQL returns DDL using the same names.
 */
package selvolor.db;

import android.provider.BaseColumns;

import com.didi.hotpatch.Hack;

public class DnsTable implements BaseColumns {

    public static final String TABLE_NAME           = "dns";
    public static final String DOMAIN               = "domain";
    public static final String IPS                  = "ips";
    public static final String TYPE                 = "type";
    public static final String TIME                 = "time";

    /**
     * The order sets cursor indices: _id 0, domain 1, ips 2, type 3, time 4.
     */
    public static String[] FIELD_COLS = new String[]{
            _ID,
            DOMAIN,
            IPS,
            TYPE,
            TIME
    };

    public DnsTable() {
        // hot-patch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * IF NOT EXISTS lets this run on every open without failing once the table exists.
     */
    public static String getCreateSQL() {
        return "CREATE TABLE IF NOT EXISTS dns(_id INTEGER PRIMARY KEY AUTOINCREMENT,domain TEXT,ips TEXT,type INTEGER,time INTEGER);";
    }
}
