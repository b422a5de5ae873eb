/*
 * Stores and reads circuit content as JSON text in the circuit_detail table, keyed by the row id
 * that insert returns.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;

import entity.CircuitDetailBean;

public class CircuitDetailDao {

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; this id is what a draft record
     * keeps as its detail id.
     */
    public static long insert(String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        return SimulationDbHelper.db().insert("circuit_detail", null, values);
    }

    public static void update(long id, String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        SimulationDbHelper.db().update("circuit_detail", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static CircuitDetailBean getDetail(long id) {
        try (Cursor cursor = SimulationDbHelper.db().rawQuery("SELECT id, json FROM circuit_detail WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // Returns null when no row has this id; try-with-resources closes the cursor either
            // way.
            return cursor.moveToFirst() ? new CircuitDetailBean(cursor.getLong(0), cursor.getString(1)) : null;
        }
    }
}
