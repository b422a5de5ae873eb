/*
 * Reads and writes draft records in simulation_save, each of which points to its circuit content
 * through detail_id. insert and rename both stamp update_time with the current time, and
 * findByOwner sorts on that column, so the draft saved or renamed most recently comes first. read
 * turns one cursor row into a bean.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import entity.SimulationSaveBean;

public class SimulationSaveDao {

    public static long insert(String name, String owner, long detailId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("owner", owner);
        values.put("detail_id", detailId);
        // Milliseconds since the epoch, from the same clock rename uses, so inserted and renamed
        // rows sort against each other correctly.
        values.put("update_time", System.currentTimeMillis());
        return SimulationDbHelper.db().insert("simulation_save", null, values);
    }

    public static void rename(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("update_time", System.currentTimeMillis());
        SimulationDbHelper.db().update("simulation_save", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static SimulationSaveBean findById(long id) {
        try (Cursor cursor = SimulationDbHelper.db().rawQuery(
                "SELECT id, name, owner, detail_id, update_time FROM simulation_save WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // Returns null when no row matches the id.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /** 该用户的草稿，最近保存的在前 */
    public static List<SimulationSaveBean> findByOwner(String owner) {
        List<SimulationSaveBean> drafts = new ArrayList<>();
        try (Cursor cursor = SimulationDbHelper.db().rawQuery(
                "SELECT id, name, owner, detail_id, update_time FROM simulation_save WHERE owner = ? ORDER BY update_time DESC, id DESC",
                new String[]{owner})) {
            while (cursor.moveToNext()) drafts.add(read(cursor));
        }
        return drafts;
    }

    private static SimulationSaveBean read(Cursor cursor) {
        // Column indexes follow the SELECT lists in findById and findByOwner, so both queries must
        // list the same five columns in this order.
        return new SimulationSaveBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                cursor.getLong(3), cursor.getLong(4));
    }
}
