package app.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay records in DbHelper's "devbox.db". A record's status is the table it stands in:
 * 0 = order created ("initpay"), otherwise = paid and waiting for pay/success ("pay", which
 * SDKApi.sdkInit replays). updateStatus closes the order at that status, so it is not replayed.
 */
public class PayRecordDao {

    /**
     * Any nonzero status maps to "pay", so 1 and 2 share one table.
     */
    public static String table(int status) {
        return status == 0 ? "initpay" : "pay";
    }

    public static SQLiteDatabase open(Context context) {
        // Opens a new connection on every call; each method here closes it before returning.
        return new DbHelper(context, "devbox.db", null, 1).getWritableDatabase();
    }

    /** Stores an order; the price is kept under otherParameters. */
    public static void insertRecord(Context context, int payId, int status, String productId, String productName,
                                    String amount, String extraData, String callbackUrl, String time, String sign,
                                    int timeNum, String cpOrderId, String orderId, String price) {
        LogUtil.showLog("PayRecordDao-insertRecord-orderId:" + orderId + "-payId:" + payId + "-status:" + status
                + "-productId:" + productId + "-productName:" + productName + "-amount:" + amount + "-callbackUrl:" + callbackUrl);
        ContentValues values = new ContentValues();
        values.put("cpOrderId", cpOrderId);
        values.put("time", time);
        values.put("sign", sign);
        values.put("orderId", orderId);
        values.put("timeNum", timeNum + "");
        values.put("otherParameters", price);
        // The two tables take different columns. Created orders get the role, server and account
        // from preferences under "pay_id"; paid ones get "payId" and the store extra.
        if (status == 0) {
            SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            values.put("pay_id", payId + "");
            values.put("game_id", sp.getInt("popgameId", 0) + "");
            values.put("server_id", sp.getString("userOnlineServerId", ""));
            values.put("game_account", sp.getString("game_account", ""));
            values.put("productId", productId);
            values.put("roleId", sp.getString("userOnlineRoleId", ""));
        } else {
            values.put("payId", payId + "");
            values.put("extra", extraData);
        }
        SQLiteDatabase db = open(context);
        db.insert(table(status), null, values);
        db.close();
    }

    /**
     * The order's record at the given status, its columns by name plus "price"; an order not
     * found there is looked up among created orders. An empty map when there is none.
     */
    public static Map<String, Object> queryRecord(Context context, String orderId, int status) {
        Map<String, Object> map = new HashMap<>();
        SQLiteDatabase db = open(context);
        Cursor cursor = db.query(table(status), null, "orderId = ?", new String[]{orderId}, null, null, null);
        // A paid order not yet in "pay" falls back to its created record, so the caller can still
        // read its price.
        if (cursor.getCount() == 0 && status != 0) {
            cursor.close();
            cursor = db.query(table(0), null, "orderId = ?", new String[]{orderId}, null, null, null);
        }
        // If an order was stored more than once, only the first matching row is read.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            // Copied under "price" so callers read one key whichever table the row came from.
            map.put("price", map.get("otherParameters"));
        }
        cursor.close();
        db.close();
        return map;
    }

    /** Closes the order's record at the given status. */
    public static void updateStatus(Context context, String orderId, int status) {
        SQLiteDatabase db = open(context);
        // Removes every row with this orderId in that table; rows is 0 when there was none.
        int rows = db.delete(table(status), "orderId = ?", new String[]{orderId});
        db.close();
        LogUtil.showLog("PayRecordDao-updateStatus-orderId:" + orderId + "-status:" + status + "-rows:" + rows);
    }
}
