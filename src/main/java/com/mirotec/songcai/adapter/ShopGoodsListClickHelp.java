/*
 * Callback through which list rows report a tap: the row position plus a type code.
 */
package com.mirotec.songcai.adapter;

public interface ShopGoodsListClickHelp {
	void onClick(int position, int type);
}
