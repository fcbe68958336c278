package com.gardarix.course.wheel;

/**
 * Wheel adapter interface.
 */

public interface WheelAdapter<T> {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item or null
	 */
	public T getItem(int index);

	/**
	 * Returns index of a specified object.
	 * 
	 * @param item
	 *            item content
	 * @return the object's index at the adapter
	 */
	public int indexOf(T item);

}
