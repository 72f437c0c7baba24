/*
 * Single-method callback interface whose create method is passed a SwipeMenu.
 */
package net.dorlevex.basketapp.listview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
