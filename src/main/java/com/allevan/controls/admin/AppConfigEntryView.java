/*
 * Container view for the app config screen. On attach it wires a reset button and fills the entry
 * list with a new AppConfigEntryAdapter. Row clicks are routed to onItemClicked. showPageID hands
 * page switches to the hosting NavigationActivity.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.R;
import com.allevan.base.GOinFileDirs;
import com.allevan.controls.general.NavigationActivity;
import com.allevan.log.GOinLog;

import java.io.File;

public class AppConfigEntryView extends LinearLayout  {

	private ListView listViewEntries;//R.id.listEntryItems
	private AppConfigEntryAdapter entryAdapter;
	
	public AppConfigEntryView(Context context) {
		super(context);
	}
	public AppConfigEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	protected void showPageID(String pageID)
	{
		// Requires the context to be a NavigationActivity; any other context makes the cast throw
		// ClassCastException.
		NavigationActivity navigationActivity = (NavigationActivity)getContext();
		navigationActivity.switchPage(pageID);
	}
	
	protected void onItemClicked(int pos) 
	{
	}

	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		Button buttonReset = (Button) findViewById(R.id.buttonResetConfig);
		if(buttonReset != null) {
			buttonReset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reset only deletes the "AppConfig" file under the root and logs on success.
					// The shown list and the in-memory config are left as they are, and a failed
					// delete is silent.
					File root = GOinFileDirs.getInstance().getRootDir();
					File appConfigFile = new File(root, "AppConfig" );
					boolean deleted = appConfigFile.delete();
					if (deleted){
						GOinLog.d("View", "AppConfig deleted");
					}

				}
			});
		}
		
		// The list and adapter are recreated on each attach, so re-attaching reloads the config
		// snapshot.
		listViewEntries = (ListView) findViewById(R.id.listEntryItems);
		if(listViewEntries != null) 
		{
			entryAdapter = new AppConfigEntryAdapter(getContext());
			listViewEntries.setAdapter(entryAdapter);
			listViewEntries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
				{
					onItemClicked(pos);
				}
			});
		}		
	}
}
