/*
 * Header of a news detail page. On inflation it reads the DataItem stored under "DATAITEM" in the
 * activity's VarProvider and shows its NAME. It colours the name and stand texts and configures
 * the top buttons for that item, with favorites and notes on and map and navigation off.
 */
package com.zalvolio.fairs.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;
import com.zalvolio.fairs.general.TopButtons;

public class NewsHeaderView extends LinearLayout {
	private TextView textName;
	private TextView textStand;
	private ImageView imageLogo;
	private TopButtons topButtons;

	public NewsHeaderView(Context context) {
		super(context);
	}

	public NewsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// "DATAITEM" is the key that NewsPageCreator.createVarProvider fills. The cast fails if
		// the stored value is anything other than a DataItem.
		DataItem dataItem = (DataItem)MainActivity.getVarProvider(getContext()).get("DATAITEM");
		
		textName = (TextView)findViewById(R.id.textName);
		textName.setText(dataItem.getProperty("NAME"));
		textName.setTextColor(StyleGuides.textColor());
		// textStand only gets a colour here; its text is left as the layout defines it.
		textStand = (TextView)findViewById(R.id.textStand);
		textStand.setTextColor(StyleGuides.textSubcolor());
		topButtons = (TopButtons)findViewById(R.id.topButtons);
		topButtons.setEnableFavorites(true);
		topButtons.setEnableMap(false);
		topButtons.setEnableNotes(true);
		topButtons.setEnableNavigation(false);
		topButtons.setDataItem(dataItem);
	}
}
