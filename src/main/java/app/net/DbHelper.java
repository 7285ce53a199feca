/*
 * Creates the local SQLite schema when the database is first opened: an initpay table and a pay
 * table, where every column is a varchar with no key or constraint. Both tables hold cpOrderId,
 * orderId, sign, time and timeNum fields. initpay also stores game, server, account, product and
 * role ids. The database name and version come from the caller.
 */
package app.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <pre>
 * 数据库操作类
 * </pre>
 *
 */
public class DbHelper extends SQLiteOpenHelper {
    
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.showLog("create a sqlite database");
        // SQLite does not enforce varchar lengths, so the sizes declared here do not cap what a
        // row can hold.
        db.execSQL("create table initpay(pay_id varchar(20), " +
                "game_id varchar(20),server_id varchar(20),game_account varchar(50)," +
                "productId varchar(50),roleId varchar(50),cpOrderId varchar(500),time varchar(50),sign varchar(100)," +
                "orderId varchar(100),timeNum varchar(20),otherParameters varchar(20))");
        db.execSQL("create table pay(cpOrderId varchar(500),extra varchar(500),payId varchar(20),"
                + "time varchar(50),sign varchar(100)," +
                "orderId varchar(100),timeNum varchar(20),otherParameters varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.showLog("upgrade a sqlite database");
    }
}
