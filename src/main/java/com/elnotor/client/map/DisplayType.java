/*
 * Selects whether the map shows one marker (point) or a marked route (line); getFlag gives 1 or 2.
 */
package com.elnotor.client.map;

public enum DisplayType{
    point{
        @Override
        public int getFlag() {
            return 1;
        }
    },
    line{
        @Override
        public int getFlag() {
            return 2;
        }
    };
    public abstract int getFlag();
}
