package de.greenrobot.dao.b;

import java.util.List;

public abstract class i implements h {
    protected final Object b;
    protected final boolean a;

    protected final Object c[];

    public i(Object value) {
        this.b = value;
        a = true;
        c = null;
    }

    @Override
    public void a(List<Object> valuesTarget) {
        if (a) {
            valuesTarget.add(b);
        }
        if (c != null) {
            for (Object value : c) {
                valuesTarget.add(value);
            }
        }
    }

}
