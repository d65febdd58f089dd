/*
 * Callback that receives the filtered item list from DataItemSearchProvider each time updateResult
 * runs with a non-null source.
 */
package com.zalvolio.fairs.data;

import com.allevan.dataitems.DataItem;

import java.util.ArrayList;

public interface IDataItemSearchProviderResult
{
	public void onSearchProviderResult(ArrayList<DataItem> items);
}
