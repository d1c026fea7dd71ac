/*
 * Maps each transport kind to a mipmap icon and a lowercase text name, and turns such a name back
 * into its constant, falling back to NONE when nothing matches.
 */
package com.elnotor.client.model;

import com.elnotor.client.R;

/**
 * 交通类型
 */
public enum  TrafficType {
	NONE {
		@Override public int getIconResourcesId() { return R.mipmap.traffic_ship; }

		@Override public String toString() { return "ship"; }
	},
	TRAIN {
		@Override public int getIconResourcesId() { return R.mipmap.traffic_train; }

		@Override public String toString() { return "train"; }
	},
	PLANE {
		@Override public int getIconResourcesId() { return R.mipmap.traffic_plane; }

		@Override public String toString() { return "plane"; }
	},
	BUS {
		@Override public int getIconResourcesId() { return R.mipmap.traffic_bus; }

		@Override public String toString() { return "bus"; }
	};

	public abstract int getIconResourcesId();
	/**
	 * Compares the argument with each constant's toString in declaration order and stops at the
	 * first match; null or an unknown name such as "car" yields NONE, and "ship" also yields NONE
	 * because that is NONE's name.
	 */
	public static TrafficType getTrafficTypeByString(String string) {
		TrafficType find = NONE;
		for (TrafficType type : values()) {
			if (type.toString().equals(string)) {
				find = type;
				break;
			}
		}
		return find;
	}
}
