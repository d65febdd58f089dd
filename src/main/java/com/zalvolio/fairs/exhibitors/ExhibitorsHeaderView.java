/*
 * Fills the exhibitor detail header once its layout is inflated. It sets the name and stand text,
 * then aims top buttons for favorites, map, notes and navigation at the exhibitor's stands. It
 * also loads the image pager and the logo. The exhibitor comes from the DATAITEM entry of the
 * activity's variables, and ExhibitorLogoLoader fetches the logo in the background.
 */
package com.zalvolio.fairs.exhibitors;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;
import com.zalvolio.fairs.general.ImagesPager;
import com.zalvolio.fairs.general.TopButtons;

public class ExhibitorsHeaderView extends LinearLayout {

	private TextView textName;
	private TextView textStand;
	private ImageView imageLogo;
	private TopButtons topButtons;
	private ImagesPager imagesPager;
	
	public ExhibitorsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public ExhibitorsHeaderView(Context context) {
		super(context);		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Any failure, such as a missing DATAITEM or view, is logged and leaves the header
		// partly filled.
		try {
			// The page variables must hold a DataItem under DATAITEM before this view inflates.
			DataItem dataItem = (DataItem)MainActivity.getVarProvider(getContext()).get("DATAITEM");		 			
			// Set the inner content
			textName = (TextView)findViewById( R.id.textName );
			textName.setText(dataItem.getProperty("NAME"));
			textName.setTextColor(StyleGuides.textColor());
			textStand = (TextView)findViewById( R.id.textStand );		
			textStand.setText(ExhibitorTools.getFullStandName(dataItem));
			textStand.setTextColor(StyleGuides.textSubcolor());
			// Top buttons
			topButtons = (TopButtons)findViewById( R.id.topButtons );
			topButtons.setEnableFavorites(true);
			topButtons.setEnableMap(true);
			topButtons.setEnableNotes(true);
			topButtons.setEnableNavigation(true); 
			topButtons.setDataItem(dataItem);
			// Navigation targets are all related stands, which can be an empty list.
			topButtons.setDestinationItems(ExhibitorTools.getStands(dataItem.getUid()));
			// Images
			imagesPager = (ImagesPager)findViewById( R.id.imagesPager );
			imagesPager.setDataItem(dataItem);
			imagesPager.updateImages();	
			// Logo
			imageLogo = (ImageView)findViewById( R.id.imageLogo );
			// The logo starts hidden, and the loader makes it visible only after a bitmap decodes,
			// so exhibitors without a logo or with a failed download show none.
			imageLogo.setVisibility(View.GONE);
			// Load the logo
			ExhibitorLogoLoader exhibitorLogoLoader = new ExhibitorLogoLoader(imageLogo);
			exhibitorLogoLoader.loadImage(dataItem);
		} catch (Exception e) {
			Log.e("ExhibitorsHeaderView", "Failed to fill exhibitor header", e);
		}
	}


}
