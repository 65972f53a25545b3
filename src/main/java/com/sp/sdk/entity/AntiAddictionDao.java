/*
 * greenDAO mapping between AntiAddiction objects and the ANTI_ADDICTION SQLite table. It creates
 * and drops the table, binds an entity's six fields into a prepared statement, rebuilds entities
 * from cursor rows and keeps the generated _id in step with the entity's id. The column order in
 * Properties, createTable, bindValues and readEntity must stay identical, because binding and
 * reading go by position.
 */
package com.sp.sdk.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ANTI_ADDICTION".
 */
public class AntiAddictionDao extends AbstractDao<AntiAddiction, Long> {

    public static final String TABLENAME = "ANTI_ADDICTION";

    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position and must match the table and the bind and read
         * order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Online_date = new Property(2, String.class, "online_date", false, "ONLINE_DATE");
        public final static Property Online_time = new Property(3, long.class, "online_time", false, "ONLINE_TIME");
        public final static Property Is_tip = new Property(4, boolean.class, "is_tip", false, "IS_TIP");
        public final static Property Is_upoffline = new Property(5, boolean.class, "is_upoffline", false, "IS_UPOFFLINE");
    }

    public AntiAddictionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ANTI_ADDICTION"
        // (...), so a second run is a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANTI_ADDICTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USERNAME\" TEXT," +
                "\"ONLINE_DATE\" TEXT," +
                "\"ONLINE_TIME\" INTEGER NOT NULL ," +
                "\"IS_TIP\" INTEGER NOT NULL ," +
                "\"IS_UPOFFLINE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANTI_ADDICTION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AntiAddiction entity) {
        // Statements are reused, so clearing matters: a null id, username or date is skipped below
        // and must stay SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indices start at 1; an unbound null id lets SQLite AUTOINCREMENT choose the
            // key, and booleans below go in as 1 or 0.
            stmt.bindLong(1, id);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
        String online_date = entity.getOnline_date();
        if (online_date != null) {
            stmt.bindString(3, online_date);
        }
        stmt.bindLong(4, entity.getOnline_time());
        stmt.bindLong(5, entity.isIs_tip() ? 1L : 0L);
        stmt.bindLong(6, entity.getIs_upoffline() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AntiAddiction entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AntiAddiction readEntity(Cursor cursor, int offset) {
        AntiAddiction entity = new AntiAddiction();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AntiAddiction entity, int offset) {
        // offset is the cursor index of _id; the other columns follow at offset+1 to offset+5 in
        // Properties order.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOnline_date(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOnline_time(cursor.getLong(offset + 3));
        // Any nonzero stored value reads as true, mirroring the 1 or 0 written in bindValues.
        entity.setIs_tip(cursor.getShort(offset + 4) != 0);
        entity.setIs_upoffline(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AntiAddiction entity, long rowId) {
        // Copies SQLite's new row id into the entity, so hasKey turns true after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AntiAddiction entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AntiAddiction entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
