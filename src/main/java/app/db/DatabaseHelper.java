/*
 * Stores a signed-in user, saved store products and in-progress product option choices in a local
 * SQLite database, and handles logout against the remote API. One shared helper instance comes
 * from getInstance, and every data method opens its own connection and closes it before returning.
 * The products table keeps one row per saved item under an auto-increment rowid, so the same
 * product can appear several times for a store with different attributes. The cart_temp table
 * holds one option per product attribute while options are being picked. Several lookups read
 * columns by position, so they depend on the column order fixed in onCreate.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import api.DomoApi;
import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.models.objects.SettingsInfo;
import com.rallerex.domo.models.objects.UserInfo;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.StatusResponse;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Lazily created process-wide instance, shared by every caller of getInstance.
     */
    private static DatabaseHelper instance;

    DatabaseHelper(Context context) {
        // Opens database "DOMO" at schema version 11; changing this number makes onUpgrade run on
        // devices holding an older version.
        super(context, "DOMO", null, 11);
    }

    /**
     * Synchronized so two threads making the first call cannot build two helpers. It keeps the
     * application context rather than the caller's, so the singleton never holds a shorter-lived
     * context such as an activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user(username TEXT, user_id TEXT, account_type_id TEXT)");

        db.execSQL("CREATE TABLE cart(product_id TEXT )");

        // Column positions here are relied on elsewhere: 0 rowid, 1 product_id, 2 store_id, 3
        // attributes, 4 remarks.
        db.execSQL("CREATE TABLE products(rowid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, product_id TEXT, store_id TEXT, attributes TEXT, remarks TEXT )");

        // Positions 3 and 4 (attr_id, option_id) are what getCartTempSummary reads.
        db.execSQL("CREATE TABLE cart_temp(rowid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, product_id TEXT, store_id TEXT, attr_id TEXT, option_id TEXT )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        if (oldVersion != newVersion) {
            // Any version change, up or down, drops every table, so all local data including the
            // saved user is lost and the schema is rebuilt empty.
            db.execSQL("DROP TABLE IF EXISTS user");
            db.execSQL("DROP TABLE IF EXISTS cart");
            db.execSQL("DROP TABLE IF EXISTS products");
            db.execSQL("DROP TABLE IF EXISTS cart_temp");

            // Create tables again
            onCreate(db);
        }
    }

    public void deleteProductsByStore(String store_id){
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        db.delete("products", "store_id=?", new String[]{store_id});
        db.close();
    }

    public void insertProduct(String productId, String store_id, String attributes, String remarks){
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();
        values = new ContentValues();
        values.put("product_id",productId);
        values.put("store_id", store_id);
        values.put("attributes", attributes);
        values.put("remarks", remarks);
        db.insert("products",null, values);
        db.close();

    }

    public void deleteProductById(int productID){
        System.out.println(productID);
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        // Matches the auto-increment rowid, so it removes exactly one row, unlike the store- and
        // attribute-based deletes.
        db.delete("products", "rowid = "+productID, null);
        db.close();

    }

    /**
     * Keys on store, product and attribute, so each attribute keeps a single chosen option:
     * choosing again overwrites it rather than adding a row.
     */
    public void upsertCartTemp(String product_id, String store_id, String attr_id, String option_id){

        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();
        String q = "SELECT * FROM cart_temp WHERE store_id = ? AND product_id = ? AND attr_id = ?";
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(store_id), String.valueOf(product_id), String.valueOf(attr_id)});

        values = new ContentValues();
        values.put("product_id",product_id);
        values.put("store_id", store_id);
        values.put("attr_id", attr_id);
        values.put("option_id", option_id);

        int rowId = 0;
        if (c.moveToFirst()) {
            do {
                // Column 0 is the rowid. Any match leaves it non-zero, because AUTOINCREMENT
                // starts at 1, and that stops the insert below.
                rowId = c.getInt(0);
                db.update("cart_temp", values, "rowid=?", new String[]{String.valueOf(rowId)});

            } while (c.moveToNext());
        }

        // Still 0 only when the query found nothing, so a first choice for this attribute becomes
        // a new row.
        if (rowId == 0){
            db.insert("cart_temp",null, values);
        }

        c.close();
        db.close();

    }

    /**
     * Counts by stepping the cursor one row at a time and returns 0 when the store has no
     * products.
     */
    public int countProductsByStore(String store_id){
        int ctr = 0;
        String q = "SELECT * FROM products WHERE store_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(store_id)});
        if (c.moveToFirst()) {
            do {
                ctr++;

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return ctr;
    }

    public int countProductsByProduct(String storeID, String productID){
        int ctr = 0;
        String q = "SELECT * FROM products WHERE store_id = ? AND product_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(storeID), String.valueOf(productID)});
        if (c.moveToFirst()) {
            do {
                ctr++;

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return ctr;
    }

    /**
     * Joins the remarks column with "<br>" separators: remarks "a" and "b" give "a<br>b". No rows
     * give "".
     */
    public String getRemarksByStore(String store_id){

        String res = "";
        String q = "SELECT * FROM products WHERE store_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(store_id)});

        int ctr = 0;

        if (c.moveToFirst()) {
            do {
                if (ctr == 0){
                    res = c.getString(4);
                }
                else{
                    res += "<br>"+c.getString(4);
                }
                ctr++;
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return res;
    }

    public int[] getRowIdsByStore(String store_id){

        // The array size comes from a separate count query, which opens and closes its own
        // connection before this query runs.
        int[] rowIds = new int[countProductsByStore(store_id)];
        String q = "SELECT * FROM products WHERE store_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(store_id)});

        if (c.moveToFirst()) {
            int ctr = 0;
            do {
                // Fills the array in the order the query returns rows.
                int rowId = rowIds[ctr] = c.getInt(c.getColumnIndex("rowid"));
                System.out.println(rowId);
                ctr++;
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return rowIds;
    }

    public void deleteCartTempByStore(String store_id){
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        db.delete("cart_temp", "store_id=?", new String[]{String.valueOf(store_id)});
        db.close();
    }

    /**
     * Removes every row matching all three values, so duplicates of the same product and
     * attributes all go together.
     */
    public void deleteProduct(String productId, String attr, String storeId){

        String q = "SELECT * FROM products WHERE store_id = ? AND product_id = ? AND attributes = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(storeId), String.valueOf(productId), String.valueOf(attr)});

        if (c.moveToFirst()) {
            do {
                int rowId = c.getInt(0);
                db.delete("products", "rowid=?", new String[]{String.valueOf(rowId)});

            } while (c.moveToNext());
        }
        c.close();
        db.close();

    }

    // Deletes a single matching row: the last one the query returns
    public void deleteFirstProduct(String productId, String attr, String storeId){
        String q = "SELECT * FROM products WHERE store_id = ? AND product_id = ? AND attributes = ?";

        int rowId = 0;
        int ctr = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(storeId), String.valueOf(productId), String.valueOf(attr)});

        if (c.moveToFirst()) {
            do {
                ctr++;
                rowId = c.getInt(0);

            } while (c.moveToNext());
        }

        // Without this guard a miss would try to delete rowid 0, which never exists.
        if (ctr > 0) {
            db.delete("products", "rowid=?", new String[]{String.valueOf(rowId)});

        }

        c.close();
        db.close();

    }

    /**
     * Joins product_id values with commas in query order, for example "12,12,40". A product saved
     * twice appears twice, and a store with none gives "".
     */
    public String getProductIdsByStore(String store_id){

        String res = "";
        String q = "SELECT * FROM products WHERE store_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(store_id)});

        int ctr = 0;

        if (c.moveToFirst()) {
            do {
                if (ctr == 0){
                    res = c.getString(1);
                }
                else{
                    res += ","+c.getString(1);
                }
                ctr++;
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return res;

    }

    /**
     * Same comma join as getProductIdsByStore but over the attributes column, so entries line up
     * with it position by position.
     */
    public String getAttributesByStore(String store_id){

        String res = "";
        String q = "SELECT * FROM products WHERE store_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(store_id)});

        int ctr = 0;

        if (c.moveToFirst()) {
            do {
                if (ctr == 0){
                    res = c.getString(3);
                }
                else{
                    res += ","+c.getString(3);
                }
                ctr++;
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return res;
    }

    // Returns "attr:option" pairs joined by "-", or "0" when there are none
    public String getCartTempSummary(String productId, String storeId){

        SQLiteDatabase db = this.getWritableDatabase();
        String q = "SELECT * FROM cart_temp WHERE store_id = ? AND product_id = ?";
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(storeId), String.valueOf(productId)});
        String res = "";
        String summary = "";
        int j = 0;
        if (c.moveToFirst()) {
            do {
                j++;
                // A "-" separator goes before every pair after the first: rows (5, 9) and (7, 2)
                // give "5:9-7:2".
                if (j > 1){
                    summary = summary + "-";
                }
                summary = summary + c.getString(3);
                summary = summary + ":"+ c.getString(4);


            } while (c.moveToNext());
        }

        res = summary;

        if (j <= 0){
            res = "0";
        }
        c.close();
        db.close();

        return res;
    }

    public void logout() {
        // A fresh Retrofit client is built on each call, with its base URL and API key taken from
        // string resources through the Facebook SDK's application context.
        DomoApi service = new Retrofit.Builder()
                .baseUrl(FacebookSdk.getApplicationContext().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);
        // The user id is read here, before the local user row is deleted below. Reversing that
        // order would send an empty id.
        UserTokenRequest request = new UserTokenRequest(FacebookSdk.getApplicationContext().getString(R.string.api_key),
                instance.getUser().getUserId());

        Call<StatusResponse> call = service.logout(request);
        call.enqueue(new Callback<StatusResponse>() {

            // Any HTTP response reaches this callback, error statuses included, and each one goes
            // to the login screen.
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                Intent intent = new Intent(FacebookSdk.getApplicationContext(), LoginActivity.class);
                // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK
                // drops the existing back stack so the user cannot go back into the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                FacebookSdk.getApplicationContext().startActivity(intent);
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                System.out.print(t.toString());
                Log.d("Log out", String.valueOf(t.getMessage()));
            }
        });


        // Runs right after the call is queued, without waiting for the response, so the local user
        // is cleared even if the request then fails.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user", null, null);
        db.close();
    }


    /**
     * When the user table is empty, this returns a UserInfo with no fields set, never null.
     */
    public UserInfo getUser() {
        UserInfo userInfo = new UserInfo();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM user";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        // Only the first row is read; saveUser clears the table before inserting, so normally
        // there is just one.
        if (cursor.getCount() > 0) {

            userInfo.setUsername(cursor.getString(0));
            // Column 0 is username and column 1 is user_id in the table schema.
            userInfo.setUserId(cursor.getString(1));
            userInfo.setUserTypeId(cursor.getString(2));

        }

        cursor.close();
        db.close();
        return userInfo;
    }


    /**
     * The sound setting lives in the "Settings" preferences beside the language; "1", the default,
     * picks the bundled notification sound.
     */
    public SettingsInfo getSettings() {
        return new SettingsInfo(FacebookSdk.getApplicationContext()
                .getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("Sound", "1"));
    }

    public void saveUser(String username, String user_id, String account_type_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Clearing first keeps the table at one row, so getUser always reads the latest saved
        // user.
        db.delete("user", null, null);

        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("user_id", user_id);
        values.put("account_type_id", account_type_id);

        db.insert("user", null, values);


        db.close();
    }
}
