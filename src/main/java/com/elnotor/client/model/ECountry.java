/*
 * Fixed set of countries, each giving a string id and an image resource. The constant none, with
 * id "-1" and resource 0, stands for no match.
 */
package com.elnotor.client.model;

import com.elnotor.client.R;
import com.galdarel.zkyutils.util.StringUtils;

public enum ECountry {

	none() {
		@Override
		public String getId() {
			return "-1";
		}

		@Override
		public int getImageResourcesId() {
			// Android never uses 0 as a resource id, so 0 marks that none has no image.
			return 0;
		}
	},
	usa() {
		@Override
		public String getId() {
			return "207";
		}

		@Override
		public int getImageResourcesId() {
			return R.mipmap.temp_usa;
		}
	},
	australia() {
		@Override
		public String getId() {
			return "141";
		}

		@Override
		public int getImageResourcesId() {
			return R.mipmap.temp_australia;
		}
	},
	italy() {
		@Override
		public String getId() {
			return "142";
		}

		@Override
		public int getImageResourcesId() {
			return R.mipmap.temp_italy;
		}
	},
	japan() {
		@Override
		public String getId() {
			return "181";
		}

		@Override
		public int getImageResourcesId() {
			return R.mipmap.temp_japan;
		}
	},
	new_zealand() {
		@Override
		public String getId() {
			return "162";
		}

		@Override
		public int getImageResourcesId() {
			return R.mipmap.temp_new_zealand;
		}
	};

	public abstract String getId();

	public abstract int getImageResourcesId();

	/**
	 * Scans values() in declaration order for the constant whose id equals the argument, ignoring
	 * case. Input that StringUtils.isEmpty treats as empty, and an id that matches no constant,
	 * both give none, so the result is never null; for example, getCountry("999") returns none.
	 */
	public static ECountry getCountry(String id) {
		if (StringUtils.isEmpty(id))
			return none;
		for (ECountry country : values()) {
			if (country.getId().equalsIgnoreCase(id))
				return country;
		}
		return none;
	}
}
