/*
 * Opens the local SQLite draft database through one shared helper; the first call to
 * getWritableDatabase creates both tables through onCreate.
 */
package dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.AppContext;

/**
 * 本地草稿数据库：simulation_save 为草稿记录，circuit_detail 为电路内容。
 */
public class SimulationDbHelper extends SQLiteOpenHelper {
    private static SimulationDbHelper instance;
    private final Context context;

    private SimulationDbHelper(Context context) {
        super(context, "simulation.db", null, 1);
        this.context = context;
    }

    /** 按当前 Application 打开（应用重建后换新的连接） */
    static synchronized SQLiteDatabase db() {
        // The helper is rebuilt whenever AppContext returns a context that is not the same object
        // as the one the helper was built with.
        if (instance == null || instance.context != AppContext.get()) instance = new SimulationDbHelper(AppContext.get());
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // detail_id holds the id of a circuit_detail row, but the schema does not enforce that
        // link.
        db.execSQL("CREATE TABLE simulation_save (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, owner TEXT, "
                + "detail_id INTEGER, update_time INTEGER)");
        db.execSQL("CREATE TABLE circuit_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
