/*
 * A DataItem subtype that holds a parent item and a list of child items.
 */
package com.allevan.dataitems;

import java.util.ArrayList;

public class TreeDataItem extends DataItem {

    private DataItem parent;
    private ArrayList<DataItem> childs = new ArrayList<DataItem>();


}
