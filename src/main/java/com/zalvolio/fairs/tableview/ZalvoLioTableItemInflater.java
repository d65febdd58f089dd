/*
 * Turns list rows into Android views. inflateItemView for a ZalvoLioTableItem dispatches on the
 * row kind, and for a DataItem row it dispatches again on the item's KIND property to one fill
 * method per layout. Each fill method reuses the view passed in when that view's string tag names
 * the same row kind, and otherwise inflates a fresh layout. It then writes texts, colours, images
 * and favourite handlers, and stamps its tag on the result so the next call can recognise it.
 * Loading rows, POI rows and the info page are built new on every call.
 */
package com.zalvolio.fairs.tableview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;
import com.zalvolio.fairs.exhibitors.ExhibitorTools;
import com.zalvolio.fairs.favorites.FavoritesTools;
import com.zalvolio.fairs.general.ImageLoader;
import com.zalvolio.fairs.pois.POITools;
import com.zalvolio.fairs.youtube.YouTubeImageLoader;

import java.io.File;

public class ZalvoLioTableItemInflater {

	/**
	 * Tag strings stamped on row views to mark which layout they hold. They are compared ignoring
	 * case and are not the KIND property values of the data items, so an "Exhibitor" item yields a
	 * view tagged KIND_EXHIBITORITEM.
	 */
	public static final String KIND_HeaderItem = "KIND_HeaderItem";
	public static final String KIND_MoreItem = "KIND_MoreItem";
	public static final String KIND_POICategory = "KIND_POICategory";
	public static final String KIND_POIItem = "KIND_POIItem";
	public static final String KIND_EXHIBITORITEM = "KIND_EXHIBITORITEM";
	public static final String KIND_SPEAKERITEM = "KIND_SPEAKERITEM";
	public static final String KIND_EVENTITEM = "KIND_EVENTITEM";
	public static final String KIND_ConferenceItem = "KIND_ConferenceItem";
	public static final String KIND_SubconferenceItem = "KIND_SubconferenceItem";
	public static final String KIND_TravelConnection = "KIND_TravelConnection";
	public static final String KIND_SetPositionItemn = "KIND_SetPositionItemn";
	public static final String KIND_ProductsItem = "KIND_ProductsItem";
	public static final String KIND_NewsItem = "KIND_NewsItem";
	public static final String KIND_TimetablesItem = "KIND_TimetablesItem";
	public static final String KIND_EventCategoryItem = "KIND_EventCategoryItem";
	public static final String KIND_YouTubeItem = "KIND_YouTubeItem";
	
	/**
	 * Maps null to an empty string and returns any other value unchanged, so missing properties
	 * show as blank text.
	 */
	private static String getSafeString(final String val) {
		
		if (val == null) {
			return "";			
		} else {
			return val;
		}
	}
	/**
	 * A view can be refilled only if its tag is a string equal, ignoring case, to kindID. A null
	 * view, an untagged view (as returned by inflateLoadingItemView or inflateInfoPage) or a view
	 * tagged for another kind returns false, so the caller inflates a new one. Every tag set in
	 * this class is a String, which the cast relies on.
	 */
	private static boolean isValidViewInstance(View result, final String kindID) {

		boolean retVal = false;
		if ((result != null) && (result.getTag() != null)) {

			final String kind = (String) result.getTag();
			if (kind.equalsIgnoreCase(kindID)) {
				retVal = true;
			}
		}
		return retVal;
	}

	/**
	 * Event row: NAME in the main text colour, FULLTIME in the sub colour, and the favourite star
	 * wired to this item.
	 */
	private static View inflateEventItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_EVENTITEM)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_events_item, null);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));
		textName.setTextColor(StyleGuides.textColor());

		final TextView textTime = (TextView) result.findViewById(R.id.textTime);
		textTime.setText(getSafeString(dataItem.getProperty("FULLTIME")));
		textTime.setTextColor(StyleGuides.textSubcolor());

		final ImageView imageFavs = (ImageView) result.findViewById(R.id.imageFavorites);
		// Handler and star image are applied on every fill, including when a view is reused, so
		// the star is set up for the item now being shown.
		FavoritesTools.addFavClickHandler(imageFavs, dataItem);
		FavoritesTools.applyFavoritesImage(imageFavs, dataItem);

		// The tag is set last, after filling, so a view returned from here passes
		// isValidViewInstance for this kind on the next call.
		result.setTag(KIND_EVENTITEM);
		return result;
	}

	/**
	 * Speaker row: NAME with COMPANY as the subtitle, plus the same favourite wiring that event
	 * rows use.
	 */
	private static View inflateSpeakerItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_SPEAKERITEM)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_speakers_item, null);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));
		textName.setTextColor(StyleGuides.textColor());

		final TextView textCompany = (TextView) result.findViewById(R.id.textCompany);
		textCompany.setText(getSafeString(dataItem.getProperty("COMPANY")));
		textCompany.setTextColor(StyleGuides.textSubcolor());
		
		final ImageView imageFavs = (ImageView) result.findViewById(R.id.imageFavorites);
		FavoritesTools.addFavClickHandler(imageFavs, dataItem);
		FavoritesTools.applyFavoritesImage(imageFavs, dataItem);

		result.setTag(KIND_SPEAKERITEM);
		return result;
	}

	/**
	 * Exhibitor row: an optional logo, NAME, the full stand name, distance text and the favourite
	 * star.
	 */
	private static View inflateExhibitorItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_EXHIBITORITEM)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_exhibitors_item, null);
		}

		// Runs before the DIST property is read for textDist further down.
		ExhibitorTools.applyDistance(dataItem);

		final ImageView imageLogo = (ImageView) result.findViewById(R.id.imageLogo);
		if (dataItem.hasProperty("LOGO")) {
			String logo = dataItem.getProperty("LOGO");

			int locationID = GOinGlobalData.getInstance().getActiveLocationID();
			// The image address joins the active location id and the LOGO file name under a fixed
			// image path.
			String imageURL = "http://locations.example/Images/" + locationID + "/" + logo;
			ImageLoader imgLoader = new ImageLoader(imageLogo);
			imgLoader.loadImage(imageURL);
			
			// Visibility is set in both branches because a reused view may still carry the
			// previous exhibitor's state; INVISIBLE keeps the logo's space in the layout.
			imageLogo.setVisibility(View.VISIBLE);
		} else {

			imageLogo.setVisibility(View.INVISIBLE);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));
		textName.setTextColor(StyleGuides.textColor());

		// Fill the subtitle field
		final TextView textName2 = (TextView) result.findViewById(R.id.textNameBuilding);
		textName2.setText(ExhibitorTools.getFullStandName(dataItem));
		textName2.setTextColor(StyleGuides.textSubcolor());

		final TextView textDist = (TextView) result.findViewById(R.id.textDist);
		textDist.setText(dataItem.getProperty("DIST"));
		textDist.setTextColor(StyleGuides.textSubcolor());

		final ImageView imageFavs = (ImageView) result.findViewById(R.id.imageFavorites);
		FavoritesTools.addFavClickHandler(imageFavs, dataItem);
		FavoritesTools.applyFavoritesImage(imageFavs, dataItem);

		result.setTag(KIND_EXHIBITORITEM);
		return result;
	}

	/**
	 * POI category row: NAME and an image looked up by the item's own uid, converted to a string.
	 */
	private static View inflatePOICategoryItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_POICategory)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_poicategories_item, null);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));
		textName.setTextColor(StyleGuides.textColor());

		final ImageView imageLogo = (ImageView) result.findViewById(R.id.imageLogo);

		String poiID = dataItem.getUid().toString();
		Bitmap imageBitmap = POITools.getImageFor(inflater.getContext(), poiID);
		imageLogo.setImageBitmap(imageBitmap);

		result.setTag(KIND_POICategory);
		return result;
	}

	
	/**
	 * Unlike the other fill methods, this one ignores result and inflates a fresh layout on every
	 * call, so POI row views are not reused here.
	 */
	private static View inflatePOIItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		// Inflate the view
		result = (LinearLayout) inflater.inflate(R.layout.zalvolio_pois_item, null);

		// Fill the name field
		final TextView textName1 = (TextView) result.findViewById(R.id.textName1);
		textName1.setText(getSafeString(dataItem.getProperty("NAME")));
		textName1.setTextColor(StyleGuides.textColor());

		final TextView textName2 = (TextView) result.findViewById(R.id.textName2);
		// Subtitle is the building returned by ExhibitorTools, shown blank when that returns null.
		textName2.setText(getSafeString(ExhibitorTools.getBuilding(dataItem)));
		textName2.setTextColor(StyleGuides.textSubcolor());

		final ImageView imageLogo = (ImageView) result.findViewById(R.id.imageLogo);

		// The image key is the PARENTUID property rather than the item's own uid, so the row shows
		// the image POITools returns for its parent's id.
		String parentID = dataItem.getProperty("PARENTUID");
		Bitmap imageBitmap = POITools.getImageFor(inflater.getContext(), parentID);
		imageLogo.setImageBitmap(imageBitmap);

		// This literal has the same value as KIND_POIItem.
		result.setTag("KIND_POIItem");
		return result;
	}

	/**
	 * Travel connection row: NAME only; no text colour is set, so the layout's own colour applies.
	 */
	private static View inflateTravelConnectionItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_TravelConnection)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_travelconnections_item, null);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));

		result.setTag(KIND_TravelConnection);
		return result;
	}

	/**
	 * Shared by ExhibitorLite and Stand items (see inflateItemView); shows NAME only, in the
	 * layout's colour.
	 */
	private static View inflateSetPositionItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_SetPositionItemn)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_setposition_item, null);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));

		result.setTag(KIND_SetPositionItemn);
		return result;
	}

	/**
	 * Conference row: NAME in the main text colour.
	 */
	private static View inflateConferenceItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_ConferenceItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_conferences_item, null);
		}

		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));
		textName.setTextColor(StyleGuides.textColor());

		result.setTag(KIND_ConferenceItem);
		return result;
	}

	/**
	 * Matches the conference row but has its own layout and tag, so the two kinds never reuse each
	 * other's views.
	 */
	private static View inflateSubconferenceItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_SubconferenceItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_subconferences_item, null);
		}

		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));
		textName.setTextColor(StyleGuides.textColor());

		result.setTag(KIND_SubconferenceItem);
		return result;
	}

	/**
	 * Product row whose look depends on the SUBKIND property.
	 */
	private static View inflateProductsItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_ProductsItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_products_item, null);
		}
		// Textview
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));

		// Favorites
		final ImageView imageFav = (ImageView) result.findViewById(R.id.imageFavorites);

		// A SUBKIND of "SPECIAL", in any letter case, marks a highlighted row; an item without
		// SUBKIND takes the normal branch.
		if ((dataItem.hasProperty("SUBKIND")) && (dataItem.getProperty("SUBKIND").equalsIgnoreCase("SPECIAL"))) {

			// Special Item
			textName.setTextColor(Color.WHITE);
			// Both branches set text colour, background and star visibility because a reused view
			// may come from the other branch; without this reset, a normal product could keep
			// white text and a hidden star.
			result.setBackgroundColor(StyleGuides.backgroundColor());
			imageFav.setVisibility(View.INVISIBLE);

		} else {
			// normal item
			final int gray = Color.argb(255, 69, 66, 64);			
			textName.setTextColor(gray);
			
			result.setBackgroundResource(R.drawable.zalvolio_list_item);
			
			// Favourites are wired only for normal products; special rows hide the star.
			FavoritesTools.addFavClickHandler(imageFav, dataItem);
			FavoritesTools.applyFavoritesImage(imageFav, dataItem);
			imageFav.setVisibility(View.VISIBLE);
		}
		result.setTag(KIND_ProductsItem);
		return result;
	}

	/**
	 * News row: NAME and the "Date" property, whose key is written in mixed case, unlike the
	 * upper-case keys used elsewhere here.
	 */
	private static View inflateNewsItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_NewsItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_news_item, null);
		}
		// Fill the name field
		final TextView textName1 = (TextView) result.findViewById(R.id.textName1);
		textName1.setText(getSafeString(dataItem.getProperty("NAME")));
		textName1.setTextColor(StyleGuides.textColor());

		final TextView textName2 = (TextView) result.findViewById(R.id.textName2);
		textName2.setText(getSafeString(dataItem.getProperty("Date")));
		textName2.setTextColor(StyleGuides.textSubcolor());

		result.setTag(KIND_NewsItem);
		return result;
	}

	/**
	 * YouTube row: NAME, the "Description" property, and a video image that YouTubeImageLoader
	 * loads from the item into imageVideo.
	 */
	private static View inflateYouTubeItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_YouTubeItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_youtube_item, null);
		}
		// Name
		final TextView textName1 = (TextView) result.findViewById(R.id.textName1);
		textName1.setText(getSafeString(dataItem.getProperty("NAME")));
		textName1.setTextColor(StyleGuides.textColor());

		// Description
		final TextView textName2 = (TextView) result.findViewById(R.id.textName2);
		textName2.setText(getSafeString(dataItem.getProperty("Description")));
		textName2.setTextColor(StyleGuides.textSubcolor());

		// Youtube Image
		final ImageView imageVideo = (ImageView) result.findViewById(R.id.imageVideo);
		YouTubeImageLoader imgLoader = new YouTubeImageLoader(imageVideo);
		imgLoader.loadImage(dataItem);

		result.setTag(KIND_YouTubeItem);
		return result;
	}

	
	
	/**
	 * Timetable row: train, destination and time from the TIMETABLE properties, all in the
	 * layout's default colours.
	 */
	private static View inflateTimetablesItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_TimetablesItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_timetables_item, null);
		}
		// Train
		final TextView textName1 = (TextView) result.findViewById(R.id.textName1);
		textName1.setText(getSafeString(dataItem.getProperty("TIMETABLE.TRAIN")));

		// Destination
		final TextView textName2 = (TextView) result.findViewById(R.id.textName2);
		textName2.setText(getSafeString(dataItem.getProperty("TIMETABLE.DESTINATION")));

		// Time
		final TextView textName3 = (TextView) result.findViewById(R.id.textName3);
		textName3.setText(getSafeString(dataItem.getProperty("TIMETABLE.TIME")));

		result.setTag(KIND_TimetablesItem);
		return result;
	}

	/**
	 * Row for items of kind KIND_EventCategory or EventDay, showing NAME in the main text colour.
	 */
	private static View inflateEventCategoryItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		if (!isValidViewInstance(result, KIND_EventCategoryItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_eventdays_item, null);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(dataItem.getProperty("NAME")));
		textName.setTextColor(StyleGuides.textColor());

		result.setTag(KIND_EventCategoryItem);
		return result;
	}
	
	/**
	 * Chooses the fill method from the item's KIND property, compared ignoring case. The first
	 * matching branch wins, and a KIND that matches no branch returns null. For example, an item
	 * of KIND "stand" goes to the set-position row and gets a view tagged KIND_SetPositionItemn.
	 */
	public static View inflateItemView(LayoutInflater inflater, View result, final DataItem dataItem) {

		// KIND must be present, because equalsIgnoreCase is called on it directly.
		final String kind = dataItem.getProperty("KIND");
		View retView = null;
		if (kind.equalsIgnoreCase("TravelConnection")) {
			retView = inflateTravelConnectionItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("Timetables")) {
			retView = inflateTimetablesItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("POICategory")) {
			retView = inflatePOICategoryItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("POI")) {
			retView = inflatePOIItemView(inflater, result, dataItem);
		} else if ((kind.equalsIgnoreCase("KIND_EventCategory"))||(kind.equalsIgnoreCase("EventDay"))) {
			retView = inflateEventCategoryItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("Exhibitor")) {
			retView = inflateExhibitorItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("Product")) {
			retView = inflateProductsItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("Speaker")) {
			retView = inflateSpeakerItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("Event")) {
			retView = inflateEventItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("Conference")) {
			retView = inflateConferenceItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("Subconference")) {
			retView = inflateSubconferenceItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("ExhibitorLite")) {
			retView = inflateSetPositionItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("Stand")) {
			retView = inflateSetPositionItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("YouTube")) {
			retView = inflateYouTubeItemView(inflater, result, dataItem);
		} else if (kind.equalsIgnoreCase("News")) {
			retView = inflateNewsItemView(inflater, result, dataItem);

		} else if (kind.equalsIgnoreCase("More")) {

			// More items take their row title from NAME; a missing NAME shows as blank through
			// getSafeString.
			final String moretext = dataItem.getProperty("NAME");
			retView = inflateMoreItemView(inflater, result, moretext);
		}
		return retView;

	}

	/**
	 * Always inflates a new loading row and sets no tag, so this view never passes
	 * isValidViewInstance and is replaced when handed back for another kind.
	 */
	public static View inflateLoadingItemView(LayoutInflater inflater) {

		return (LinearLayout) inflater.inflate(R.layout.zalvolio_loading_item, null);
	}

	/**
	 * Section header row that shows headerString, blank for null, in the layout's own text colour.
	 */
	public static View inflateHeaderItemView(LayoutInflater inflater, View result, final String headerString) {

		if (!isValidViewInstance(result, KIND_HeaderItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_section_titlebar, null);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(headerString));

		// Result
		result.setTag(KIND_HeaderItem);
		return result;
	}

	/**
	 * Row that shows titleString in the main text colour; used for More items and for Update and
	 * Info rows.
	 */
	public static View inflateMoreItemView(LayoutInflater inflater, View result, final String titleString) {

		if (!isValidViewInstance(result, KIND_MoreItem)) {
			// Inflate the view
			result = (LinearLayout) inflater.inflate(R.layout.zalvolio_more_item, null);
		}
		// Fill the name field
		final TextView textName = (TextView) result.findViewById(R.id.textName);
		textName.setText(getSafeString(titleString));
		textName.setTextColor(StyleGuides.textColor());

		// Result
		result.setTag(KIND_MoreItem);
		return result;
	}

	/**
	 * Scales bm to exactly newWidth by newHeight (note that height comes first) with filtering.
	 * The x and y factors are independent, so the aspect ratio is kept only if the caller picks
	 * matching sizes. For example, 800x600 scaled to width 1080 and height 810 gives factors of
	 * 1.35 and 1.35.
	 */
	private static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
	
	
	/**
	 * Builds a white-backed ImageView for the info image, stored as a location file under CI/ and
	 * named by the InfoController.Image string; if that file is absent, the view stays blank.
	 */
	public static View inflateInfoPage(LayoutInflater inflater) {
		
		final ImageView result = new ImageView(inflater.getContext());
		result.setBackgroundColor(Color.WHITE);
		
		// Get the file for the image
		final String infoImageFileName = "CI/" + GOinString.getString("InfoController.Image");
		final File imageFile = GOinGlobalData.getInstance().genLocationFileName(infoImageFileName);
		if (imageFile.exists() == true) {

			final DisplayMetrics metrics = inflater.getContext().getResources().getDisplayMetrics();
			final int width = metrics.widthPixels;
			final int height = metrics.heightPixels;
			final Bitmap bitMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			final int originalH = bitMap.getHeight();
			final int originalHM = bitMap.getScaledHeight(metrics);
			// Height that keeps the aspect ratio at full screen width, in integer arithmetic: an
			// 800x600 image on a 1080-pixel-wide screen gets 600*1080/800 = 810, and a height of
			// 601 would give 811 after truncation.
			final int newHeight = (originalH * width) / bitMap.getWidth();
			final Bitmap resized = getResizedBitmap(bitMap, newHeight, width);
			result.setImageBitmap(resized);
		}
		return result;
	}
	
	/**
	 * Entry point for table rows. DataItem rows go to the KIND dispatch above, Header rows use
	 * their tag as the title, Update and Info reuse the More row with fixed titles, and InfoPage
	 * builds the info image. An itemKind that matches no branch returns null.
	 */
	public static View inflateItemView(LayoutInflater inflater, View result, final ZalvoLioTableItem aItem) {

		View retView = null;
		
		if (aItem.itemKind == ZalvoLioTableItemKind.DataItem) {
			// The casts assume the tag is a DataItem for this kind and a String for Header.
			final DataItem dataItem = (DataItem) aItem.tag;
			retView = inflateItemView(inflater, result, dataItem);
		} else if (aItem.itemKind == ZalvoLioTableItemKind.Loading) {

			retView = inflateLoadingItemView(inflater);			
		} else if (aItem.itemKind == ZalvoLioTableItemKind.Header) {

			final String headerString = (String) aItem.tag;
			retView = inflateHeaderItemView(inflater, result, headerString);
		} else if (aItem.itemKind == ZalvoLioTableItemKind.Failed) {
			retView = inflateLoadingItemView(inflater);
		} else if (aItem.itemKind == ZalvoLioTableItemKind.Update) {
			retView = inflateMoreItemView(inflater, result, "Update");
		} else if (aItem.itemKind == ZalvoLioTableItemKind.Info) {
			retView = inflateMoreItemView(inflater, result, "Info");
		} else if (aItem.itemKind == ZalvoLioTableItemKind.InfoPage) {
			retView = inflateInfoPage(inflater);
		}
		return retView;
	}
}
