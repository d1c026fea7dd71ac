package de.greenrobot.dao.b;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class e<T> extends a<T> {
    private final f<T> h;
    private final int f;
    private final int g;

    public static <T2> e<T2> a(AbstractDao<T2, ?> dao, String sql, Object[] initialValues) {
        // Passing -1 for both limit and offset index leaves no index reserved, because the check
        // in a(int, Object) ignores negative indices.
        return a(dao, sql, initialValues, -1, -1);
    }

    static <T2> e<T2> a(AbstractDao<T2, ?> dao, String sql, Object[] initialValues, int limitIndex, int offsetIndex) {
        f<T2> builder = new f<>(dao, sql, a(initialValues), limitIndex, offsetIndex);
        return (e<T2>) builder.a();
    }

    e(f<T> builder, AbstractDao<T, ?> dao, String sql, String[] initialValues, int limitIndex, int offsetIndex) {
        super(dao, sql, initialValues);
        this.h = builder;
        this.f = limitIndex;
        this.g = offsetIndex;
    }

    @Override
    public void a(int index, Object parameter) {
        // Indices f and g are reserved for limit and offset, so setting them through this method
        // is rejected. A negative f or g never equals a valid index.
        if (index >= 0 && (index == f || index == g)) {
            throw new IllegalArgumentException("Illegal parameter index: " + index);
        }
        super.a(index, parameter);
    }

    public e<T> b() {
        return h.a(this);
    }

    public List<T> c() {
        a();
        Cursor cursor = a.getDatabase().rawQuery(c, d);
        return b.a(cursor);
    }

    public T d() {
        a();
        Cursor cursor = a.getDatabase().rawQuery(c, d);
        return b.b(cursor);
    }
}
