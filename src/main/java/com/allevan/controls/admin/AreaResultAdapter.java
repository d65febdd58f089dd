/*
 * Shows ranked area results as a sortable list. applyWifiAreaResult parses lines of the form "name
 * result z" into AreaItem records, records the largest result, sorts them with AreaItemComparator
 * in the current sort mode and notifies the list. setSort re-sorts the existing array in place.
 * getView renders one row, and all public data methods synchronize on the adapter so that a
 * refresh cannot swap the array while a row is being read.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevan.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Formatter;

public class AreaResultAdapter extends BaseAdapter {
	public static final String fullRating = "**********";
	
	private LayoutInflater inflater;
	private final Context context;
	/**
	 * Sort modes; compare() switches on these constants.
	 */
	public static final int Sort_Name = 0;
	public static final int Sort_Result = 1;
	public static final int Sort_Plane = 2;
	
	public AreaResultAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater)
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Current sort mode, one of the Sort_ constants; it starts as Sort_Result, so the first data
	 * set is ranked by result.
	 */
	private int sort = Sort_Result;
	public int getSort() {
		return this.sort;
	}

	/**
	 * Orders items by a primary key and breaks ties with the other two keys. A mode value outside
	 * the three constants makes every pair compare equal.
	 */
	private class AreaItemComparator implements Comparator<AreaItem> {
		private final int sort;
		
		public AreaItemComparator(int sort) {
			this.sort = sort;
		}
		
		// highest result first
		public int compareByResult(AreaItem r1, AreaItem r2) {
			double delta = r2.result-r1.result;
			return delta<0?-1:(delta>0?1:0);
		}

		
		/**
		 * Ascending by z, so lower planes come first.
		 */
		public int compareByPlane(AreaItem r1, AreaItem r2) {
			double delta = r1.z-r2.z;
			return delta<0?-1:(delta>0?1:0);
		}

		
		public int compareByName(AreaItem r1, AreaItem r2) {
			return r1.name.compareTo(r2.name);
		}

		/**
		 * For example, under Sort_Result, items ("B",0.8,1) and ("A",0.8,2) tie on result, so the
		 * name decides and "A" comes first; z is consulted only if the names are also equal.
		 */
		@Override
		public int compare(AreaItem r1, AreaItem r2) {  
			int compareValue=0;
			int help;
			switch (this.sort) {
				case Sort_Result:
					help = compareByResult(r1, r2);
					if (help==0) {
						help = compareByName(r1, r2);
						if (help==0) {
							help = compareByPlane(r1, r2);
						}
					}
					compareValue = help;
					break;
					
				case Sort_Plane:
					help = compareByPlane(r1, r2);
					if (help==0) {
						help = compareByResult(r1, r2);
						if (help==0) {
							help = compareByName(r1, r2);
						}
					}
					compareValue = help;
					break;
					
				case Sort_Name:
					help = compareByName(r1, r2);
					if (help==0) {
						help = compareByResult(r1, r2);
						if (help==0) {
							help = compareByPlane(r1, r2);
						}
					}
					compareValue = help;
					break;
			}
			return compareValue;
		}
	}

	/**
	 * Sorting only when the mode changes means that choosing the active mode again costs nothing
	 * and does not refresh the list.
	 */
	public synchronized void setSort(int sort) {
		if (sort!=this.sort) {
			this.sort = sort;
			AreaItemComparator comp = new AreaItemComparator(sort);
			Arrays.sort(this.areaItems,comp);
			this.notifyDataSetChanged();
		}
	}
	
	private class AreaItem {
		String name;
		float result;
		float z;
	}
	private AreaItem[] areaItems = new AreaItem[0];
	private double maxResult = 0;
	
	/**
	 * Each string is split on single spaces, with the name, result and z taken from the first
	 * three tokens. Missing tokens leave result and z at 0. A token that is not a number makes
	 * parseFloat throw out of this method. A null array leaves the previous items in place.
	 */
	public synchronized void applyWifiAreaResult(int nr, String[] results) {
		if (results != null) {
			this.areaItems = new AreaItem[results.length];
			for (int ind=0; ind<results.length; ind++) {
				String[] ss = results[ind].split(" ");
				AreaItem ai = new AreaItem();
				if (ss.length>0) {
					ai.name = ss[0];
				}
				if (ss.length>1) {
					ai.result = Float.parseFloat(ss[1]);
				}
				if (ss.length>2) {
					ai.z = Float.parseFloat(ss[2]);
				}
				areaItems[ind] = ai;
			}
			// maxResult starts at 0, so with only negative or zero results it stays 0.
			maxResult = 0.0;
			for (AreaItem area : this.areaItems) {
				double help= area.result;
				if (help>maxResult) {
					maxResult = help;
				}
			}
			
			AreaItemComparator comp = new AreaItemComparator(sort);
			Arrays.sort(this.areaItems,comp);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public synchronized int getCount() {
		return this.areaItems.length;
	}

	@Override
	public synchronized String getItem(int position) {
		// Positions past the end yield an empty string instead of throwing.
		return position<this.areaItems.length?this.areaItems[position].name:"";
	}

	@Override
	public synchronized long getItemId(int position) {
	        return position;
	}

	/**
	 * Maps both null and a lone "-" to an empty string; any other value is returned unchanged.
	 */
	protected String getSafeString(String str) {
		if (str==null) {
			str = "";
		}
		else if (str.equals("-")) {
			str = "";
		}
		return str;
	}
		
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		
		// Any exception while building the row, such as a position out of range, yields a blank
		// View so that the list keeps drawing.
		View vw = null;
		try {
			AreaItem ai = areaItems[position];
			View result = convertView;
			if (convertView == null) {
				result = inflater.inflate(R.layout.zalvolio_admin_area_result_item, null);
			}
			else {
				result = convertView;
			}
			boolean empty = false;
			// A "NO_AREAS" entry, matched regardless of case, is shown by name only, with blank
			// result and plane fields.
			if (ai.name.equalsIgnoreCase("NO_AREAS")) {
				empty = true;
			}
			TextView textAreaResult = (TextView) result.findViewById(R.id.textAreaResult);
			if (empty) {
				textAreaResult.setText("");
			}
			else {
				
				// The result is scaled by 100 and printed with two decimals, so a result of 0.4567
				// is shown as "45.67".
				Double result2 = (Double)(ai.result*100.0);
				result2.toString();
				Formatter f1 = new Formatter();
				f1.format("%.2f", result2);
				textAreaResult.setText(f1.toString()); 
			}
			TextView textAreaName = (TextView) result.findViewById(R.id.textAreaName);
			textAreaName.setText(ai.name);
			TextView textZ = (TextView) result.findViewById(R.id.textAreaPlane);
			if (empty) {
				textZ.setText("");
			}
			else {
				Float z = ai.z;
				textZ.setText("Z="+z.toString());
			}
			TextView textAreaBar = (TextView) result.findViewById(R.id.textAreaBar);
			vw = result;
		}catch (Exception e) {
			vw = new View(context);
		}
		return vw;
	}
}
