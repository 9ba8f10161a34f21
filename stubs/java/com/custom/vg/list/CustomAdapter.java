/*
 * Stand-in for the flow list library's adapter (com.custom.vg.list.CustomAdapter), which the
 * registries here do not serve: the adapter of a CustomListView.
 */
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {
}
