/*
 * Routes a data item to its page according to its KIND property, which is compared
 * case-insensitively along a fixed chain where the first match wins. Some kinds call a dedicated
 * page creator's show(). List kinds put the item as DATAITEM, and usually related items as
 * DATAITEMS, into a VarProvider and open a ZalvoLioPages id. POI and Buddy items open a
 * SelectActionSheet, while More and YouTube pass a URL to an ACTION_VIEW intent. A kind matching
 * no branch does nothing.
 */
package com.zalvolio.fairs.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.conferences.ConferenceTools;
import com.zalvolio.fairs.conferences.SessionEventPageCreator;
import com.zalvolio.fairs.conferences.SessionPageCreator;
import com.zalvolio.fairs.conferences.SubconferencePageCreator;
import com.zalvolio.fairs.events.EventPageCreator;
import com.zalvolio.fairs.events.EventTools;
import com.zalvolio.fairs.exhibitors.ExhibitorPageCreator;
import com.zalvolio.fairs.exhibitors.ExhibitorTools;
import com.zalvolio.fairs.general.SelectActionSheet;
import com.zalvolio.fairs.news.NewsPageCreator;
import com.zalvolio.fairs.notes.NotesPageCreator;
import com.zalvolio.fairs.products.ProductTools;
import com.zalvolio.fairs.speakers.SpeakerPageCreator;
import com.zalvolio.fairs.timetables.TimetablesPageCreator;

import java.util.ArrayList;

public class ZalvoLioPagesInflater 
{
	public static void showPage(Context context,DataItem dataItem)
	{
		// KIND must be present, because it is dereferenced in the first comparison.
		String kind = dataItem.getProperty("KIND");

		if (kind.equalsIgnoreCase("TravelConnection"))
		{
			VarProvider vp = new VarProvider();

			vp.put("DATAITEM",dataItem,true);

			MainActivity.showPageID(context,ZalvoLioPages.Timetables,vp);
		}
		else if (kind.equalsIgnoreCase("POICategory"))
		{
			VarProvider vp = new VarProvider();

			vp.put("DATAITEM",dataItem,true);

			MainActivity.showPageID(context,ZalvoLioPages.POIs,vp);
		}
		else if (kind.equalsIgnoreCase("Exhibitor"))
		{
			ExhibitorPageCreator mpc = new ExhibitorPageCreator(context,dataItem);

			mpc.show();				
		}
		else if (kind.equalsIgnoreCase("News"))
		{
			NewsPageCreator mpc = new NewsPageCreator(context,dataItem);

			mpc.show();	
		}
		else if (kind.equalsIgnoreCase("Timetables"))
		{
			new TimetablesPageCreator(context,dataItem).show();
		}
		else if (kind.equalsIgnoreCase("Event"))
		{
			new EventPageCreator(context,dataItem).show();
		}		
		else if (kind.equalsIgnoreCase("Speaker"))
		{
			new SpeakerPageCreator(context,dataItem).show();
		}	
		else if (kind.equalsIgnoreCase("Note"))
		{
			new NotesPageCreator(context,dataItem).show();
		}	
		else if (kind.equalsIgnoreCase("Subconference"))
		{
			new SubconferencePageCreator(context,dataItem).show();
		}	
		else if (kind.equalsIgnoreCase("Session"))
		{
			new SessionPageCreator(context,dataItem).show();
		}
		else if (kind.equalsIgnoreCase("SessionEvent"))
		{
			new SessionEventPageCreator(context,dataItem).show();
		}
		else if (kind.equalsIgnoreCase("More"))
		{
			// Any exception is swallowed, whether from a missing URL, a context that is not an
			// Activity or no app to open the link, so the tap then does nothing.
			try
			{
				String url = dataItem.getProperty("URL");

				if (!url.startsWith("http://") && !url.startsWith("https://"))
				{
					url = "http://" + url;
				}

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				((Activity) context).startActivity(browserIntent);
			}
			catch (Exception e)
			{

			}

		}
		else if (kind.equalsIgnoreCase("Conference"))
		{
			VarProvider vp = new VarProvider();

			vp.put("DATAITEM",dataItem,true);

			// Subconferences are looked up by the conference's uid.
			vp.put("DATAITEMS",ConferenceTools.getSubconferences(dataItem.getUid()).getItems(),true);

			MainActivity.showPageID(context,ZalvoLioPages.Subconferences,vp);
		}		
		else if (kind.equalsIgnoreCase("Product"))
		{
			String productsSource = dataItem.getProperty("PRODUCTSSOURCE");
			
			DataItems productItems = ProductTools.loadProducts(dataItem.getUid(), productsSource);

			// The Products page opens only when at least one product loads; otherwise the
			// exhibitors tied to this product and source are listed on the Exhibitors page.
			if (productItems.getItems().length>0)
			{
				VarProvider vp = new VarProvider();

				vp.put("DATAITEM",dataItem,true);

				vp.put("DATAITEMS",productItems.getItems(),true);

				MainActivity.showPageID(context,ZalvoLioPages.Products,vp);
			}
			else
			{
				VarProvider vp = new VarProvider();

				vp.put("DATAITEM",dataItem,true);

				vp.put("DATAITEMS",ProductTools.getExhibitors(dataItem.getUid(), productsSource),true);

				MainActivity.showPageID(context,ZalvoLioPages.Exhibitors,vp);
			}
		}
		else if (kind.equalsIgnoreCase("EventDay"))
		{
			PosItems events = EventTools.getEventsByDayID(dataItem);

			VarProvider vp = new VarProvider();

			vp.put("DATAITEM",dataItem,true);

			vp.put("DATAITEMS",events.getItems(),true);

			MainActivity.showPageID(context,ZalvoLioPages.Events,vp);

		}
		else if (kind.equalsIgnoreCase("KIND_EventCategory"))
		{
			PosItems events = EventTools.getEventsByCategoryID(dataItem);			

			VarProvider vp = new VarProvider();

			vp.put("DATAITEM",dataItem,true);

			vp.put("DATAITEMS",events.getItems(),true);

			MainActivity.showPageID(context,ZalvoLioPages.Events,vp);
		}
		else if (kind.equalsIgnoreCase("Stand"))
		{
			ArrayList<DataItem> exhibitors = ExhibitorTools.getExhibitors(dataItem.getUid());
			
			// Exactly one exhibitor is opened directly by routing it through showPage again. Zero
			// or several exhibitors show the Stand list, which may be empty.
			if (exhibitors.size() == 1)
			{
				showPage(context,exhibitors.get(0));
			}
			else
			{				
				VarProvider vp = new VarProvider();
	
				vp.put("DATAITEM",dataItem,true);
	
				vp.put("DATAITEMS",exhibitors,true);
	
				MainActivity.showPageID(context,ZalvoLioPages.Stand,vp);
			}
		}
		else if (kind.equalsIgnoreCase("POI") )
		{			
			// POI and Buddy items must be PosItem instances, or this cast throws
			// ClassCastException.
			PosItem poi = (PosItem) dataItem;

			SelectActionSheet sa = new SelectActionSheet(poi);

			sa.show(context);
		}
		else if (kind.equalsIgnoreCase("Buddy"))
		{
			PosItem buddy = (PosItem) dataItem;

			SelectActionSheet sa = new SelectActionSheet(buddy);

			sa.show(context);
		}
		else if (kind.equalsIgnoreCase("YouTube"))
		{
			// Unlike More, the YouTube URL is used unchanged and errors are not caught, so they
			// reach the caller.
			String url = dataItem.getProperty("URL");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			((Activity) context).startActivity(i);      
		}
	}
}
