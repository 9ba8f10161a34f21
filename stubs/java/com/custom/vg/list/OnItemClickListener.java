/*
 * Stand-in for the flow list library's item click listener (com.custom.vg.list
 * .OnItemClickListener): told which item of a CustomListView was tapped.
 */
package com.custom.vg.list;

import android.widget.AdapterView;

public interface OnItemClickListener extends AdapterView.OnItemClickListener {
}
