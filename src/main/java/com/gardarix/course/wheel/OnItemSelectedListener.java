package com.gardarix.course.wheel;

/**
 * Interface definition for a callback to be invoked when item is selected.
 */
public interface OnItemSelectedListener {

	/**
	 * Callback method to be invoked when item is selected.
	 * 
	 * @param item
	 *            the currently selected position
	 */
	void onItemSelected(int item);
}
