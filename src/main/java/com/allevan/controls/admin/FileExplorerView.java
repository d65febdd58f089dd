/*
 * Shows the entries of the app's internal files directory as text lines and descends into a
 * directory when it is tapped. GenDirList turns a directory into FileInfo records, and
 * FillListView renders them through an ArrayAdapter. entries always holds the records behind the
 * visible rows, so a click position maps straight onto it. onMenuItemSelected deletes everything
 * under the root and shows the now empty root.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.R;

import java.io.File;
import java.util.ArrayList;

public class FileExplorerView extends LinearLayout {
	File rootDir = null;
	/**
	 * Directory whose entries are currently listed; it is needed to resolve a clicked name to a
	 * file.
	 */
	File actDir = null;
	private ListView listItems;
	/**
	 * Parallel to the visible rows, so entries[position] is the clicked item.
	 */
	private FileInfo[] entries;
	/**
	 * Listing of the root taken when the view is attached; the delete pass walks this listing.
	 */
	private FileInfo[] rootDirEntries;
	
	
	public FileExplorerView(Context context) {
		super(context);
	}
	
	public FileExplorerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * An unreadable directory, for which list() returns null, gives an empty array. If the file
	 * checks throw, the record keeps isDir false and size 0.
	 */
	private FileInfo[] GenDirList(File dir) {
		ArrayList<FileInfo> result = new ArrayList<FileInfo>();
		String[] dirResult = dir.list();
		if (dirResult == null) {
			dirResult = new String[0];
		}
		int count = dirResult.length;
		for (int i=0; i<count; i++) {
			FileInfo info = new FileInfo();
			String fileName = dirResult[i];
			info.name = fileName;
			info.isDir = false;
			File f = new File(dir, fileName);
			try {
				if (f.isDirectory()) {
					info.isDir = true;
					info.size = 0;
				}
				else {
					info.isDir = false;
					info.size = f.length();
				}
			}
			catch (Exception ex) {
				
			}
			result.add(info);
		}
		FileInfo[] resultA = new FileInfo[result.size()];
		result.toArray(resultA);
		return resultA;
	}
	
	private void FillListView(String[] displayList) {
		listItems.setAdapter(
				new ArrayAdapter<String>(getContext(),R.layout.zalvolio_file_list_item, displayList));
	}

	/**
	 * Each row's text comes from FileInfo.toString, so rows read like "name -D" or "name -F
	 * len=123".
	 */
	private void FillListView(FileInfo[] fileList) {
		int count = fileList.length;
		String[] displayList = new String[count]; 
		for(int i=0; i<count; i++) {
			displayList[i] = fileList[i].toString();
		}
		FillListView(displayList);
	}
	
	@Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.listItems = (ListView) findViewById(R.id.listItems);
		this.listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listItems.setSelection(position);
				FileInfo info = entries[position];
				// descend into the selected directory
				if (info.isDir) {
					File f = new File(actDir, info.name);
					// entries is replaced before actDir, so both refer to the new directory once
					// the click has been handled.
					entries = GenDirList(f);
					FillListView(entries);
					actDir = f;
				}
			}
		});
		this.listItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
				// Returning true consumes the long press, so it triggers no further action.
				return true;
			}
		});
		// The root is the app-private files directory, so only this app's own files are listed and
		// deleted.
		rootDir = getContext().getFilesDir();
		rootDirEntries = GenDirList(rootDir);
		actDir = rootDir;
		entries = rootDirEntries;
		FillListView(rootDirEntries);
    }
	
	/**
	 * Deletes everything inside dir depth first, so every subdirectory is empty before its own
	 * delete. dir itself is left for the caller to remove. Failures on single entries are
	 * swallowed and the loop goes on.
	 */
	private void deleteDir(File dir) {
		FileInfo[] infos = GenDirList(dir);
		for (int i=0; i<infos.length;i++) {
			FileInfo inf = infos[i];
			File subFile = new File(dir, inf.name);
			try {
				if (subFile.isDirectory()) {
					deleteDir(subFile);
				}
				subFile.delete();
			}
			catch (Exception ex) {
				
			}
		}
		
	}
	
	/**
	 * The delete runs for every menu item, whatever featureId or item is passed. It then resets to
	 * the root and shows the fresh listing.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int len = rootDirEntries.length;
		for(int i=0; i<len; i++ ) {
			FileInfo inf = rootDirEntries[i];
			File subFile = new File(rootDir, inf.name);
			try {
				if (subFile.isDirectory()) {
					deleteDir(subFile);
				}
				subFile.delete();
			}
			catch (Exception ex) {
				
			}
		}
		actDir = rootDir;
		entries = GenDirList(rootDir);
		FillListView(entries);
		return true;
	}
	
}
