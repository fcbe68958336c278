/*
 * Callback that receives a group position and a child position for a click.
 */
package com.gardarix.course.inter;

public interface OnExpandableListViewItemClickListener {
    void onItemClick(int groupPosition, int childPosition);
}
