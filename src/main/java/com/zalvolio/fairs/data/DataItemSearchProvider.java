/*
 * Filters a list of data items by the text typed into a search field and reports the matches to a
 * listener. Each edit reschedules one handler message 500 ms ahead, so the filter runs only after
 * a pause in typing; handleMessage then lowercases the field text and calls updateResult. An item
 * is kept when the filter is empty, or when at least one of the configured property hashes holds
 * text that contains every space-separated word. Touching the list hides the soft keyboard and
 * moves focus to the list. Hashes must be set through a hash-taking setItems before any non-empty
 * text is filtered.
 */
package com.zalvolio.fairs.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.allevan.dataitems.DataItem;
import com.allevan.math.GOinHash;

import java.util.ArrayList;

public class DataItemSearchProvider implements Handler.Callback
{
	private final Handler handlerTextChanged;
	private final Context context;
	private final ListView listItems;
	private ArrayList<DataItem> source;
	private final EditText editSearch;
	/**
	 * Only the two-argument setItems overloads set this; setItems(source) leaves it as it was.
	 */
	private int[] hashesToInclude;
	
	private IDataItemSearchProviderResult listener = null;
	
	public ArrayList<DataItem> getCurrentResult()
	{
		// This can be the source list itself right after setItems, or null after updateResult ran
		// with no source.
		return currentResult;
	}

	private String currentFilter = "";
	private ArrayList<DataItem> currentResult = new ArrayList<DataItem>();
	
	
	public IDataItemSearchProviderResult getListener()
	{
		return listener;
	}

	public void setListener(IDataItemSearchProviderResult listener)
	{
		this.listener = listener;
	}

	public DataItemSearchProvider(Context context, EditText editSearch, ListView listItems)
	{
		this.context = context;
		this.listItems = listItems;
		
		this.editSearch = editSearch;
	    
	    // Bound to the looper of the constructing thread, so handleMessage runs on that thread.
	    handlerTextChanged = new Handler(this);
		
	    listItems.setOnTouchListener(new View.OnTouchListener() 
    	{
		    @Override
		    public boolean onTouch(View v, MotionEvent event) 
		    {
		      hideEdit();
		      // Returning false lets the list go on to handle the touch as usual.
		      return false;
		    }
    	});
	    
       editSearch.addTextChangedListener(new TextWatcher() 
       {                    
               @Override
               public void afterTextChanged(Editable s)
               {
                       // Filter only 500 ms after the last edit
                       handlerTextChanged.removeMessages(0);
                       // Typing "abc" quickly removes the two earlier messages and leaves one
                       // filter run 500 ms after the "c".
                       Message msg = Message.obtain(handlerTextChanged, 0);
                       msg.what = 0;
                       handlerTextChanged.sendMessageDelayed(msg, 500);
                 }
               
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after)
               {
               }
               
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count)
               {

           }
        } );
		
	}
	
	public void setItems(ArrayList<DataItem> source, String[] keysToInclude)
	{
		int count = keysToInclude.length;
		
		// One hash per key, in order: {"NAME","COMPANY"} gives a two-element array.
		int[] hashes = new int[count];
		
		int ind = 0;
		for(String key : keysToInclude)
			hashes[ind++] = GOinHash.GetHash(key);
	
		setItems(source, hashes);
	}
	
	public void setItems(ArrayList<DataItem> source)
	{
		this.source = source;
	}
	
	public void setItems(ArrayList<DataItem> source, int[] hashesToInclude)
	{
		this.source = source;
		this.hashesToInclude = hashesToInclude;
		currentFilter = "";
		// The source list itself becomes the result, not a copy, and the listener is not told
		// about it.
		currentResult = source;
	}
	
	protected boolean includesSingleFilter(String text, String filter)
	{
		if (text == null)
			return false;
		
	  // Only the text is lowercased, so the filter must already be lowercase, as handleMessage
	  // ensures.
	  return text.toLowerCase().contains(filter);
	}
	
	protected boolean includesSingleFilter(String text, String[] filters)
	{
		if (text == null)
			return false;
		 
		for(String filter : filters)
			{
				 // Empty pieces from repeated spaces are skipped, so a filter made only of spaces
				 // matches any non-null text.
				 if (filter.length() == 0) continue;
				 
				 if (!includesSingleFilter(text, filter))
					 return false;
			}

		return true;
	}
	
	
	public void updateResult()
	{
		if (source != null)
		{
			currentResult = new ArrayList<DataItem>();
			
			for(DataItem item : source)
				if (fullfillsFilter(item, currentFilter))
					currentResult.add(item);
			
			if (listener != null)
				listener.onSearchProviderResult(currentResult);
		}
		else currentResult = null;
	}
	
	@Override
	public boolean handleMessage(Message message)
	{
		currentFilter = editSearch.getText().toString().toLowerCase();
		updateResult();
		return true;
	}


	protected boolean fullfillsFilter(DataItem item, String filter)
	{
        if (filter.length() == 0) return true;
        
        // "red hall" splits into ["red","hall"], and an item matches when one property contains
        // both words, such as "Red Hall 3".
        String[] subFilters = filter.split(" ");
       
        
        for(int hash : hashesToInclude)
        {
        	 // All the words must occur in the same property; "red" in NAME with "hall" in
        	 // BUILDING does not match.
        	 if (includesSingleFilter(item.getProperty(hash), subFilters)) return true;
        }
        
        return false;
	}
	

	public void hideEdit()
	{
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
		    Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
		listItems.requestFocus();
	}
}
