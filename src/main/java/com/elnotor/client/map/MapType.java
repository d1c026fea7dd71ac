/*
 * Lists two map kinds, Gao_de and Google, with no extra data.
 */
package com.elnotor.client.map;

public enum MapType {
	Gao_de, Google;
}
