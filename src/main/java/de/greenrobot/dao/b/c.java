package de.greenrobot.dao.b;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;

public class c<T> extends a<T> {
    private final d<T> f;

    c(d<T> builder, AbstractDao<T, ?> dao, String sql, String[] initialValues) {
        super(dao, sql, initialValues);
        this.f = builder;
    }

    static <T2> c<T2> a(AbstractDao<T2, ?> dao, String sql, Object[] initialValues) {
        d<T2> builder = new d<>(dao, sql, a(initialValues));
        return (c<T2>) builder.a();
    }

    public c<T> b() {
        return f.a(this);
    }

    public void c() {
        a();
        SQLiteDatabase db = a.getDatabase();
        // When this thread already holds the database lock, the statement joins the caller's
        // transaction. Otherwise it gets its own, committed only if execSQL returns without
        // throwing.
        if (db.isDbLockedByCurrentThread()) {
            a.getDatabase().execSQL(c, d);
        } else {
            // Not locked by this thread yet: execute inside a transaction
            db.beginTransaction();
            try {
                a.getDatabase().execSQL(c, d);
                db.setTransactionSuccessful();
            } finally {
                // Reached even when execSQL throws, so the transaction ends and, unmarked as
                // successful, is rolled back.
                db.endTransaction();
            }
        }
    }
}
