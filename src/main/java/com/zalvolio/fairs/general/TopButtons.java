/*
 * Manages a strip of up to five icon buttons for one data item, offering favourites, map,
 * navigation and notes actions. onFinishInflate collects five slots from the layout and hides
 * them. Each attach to a window then runs initFirstTime, which fills the first free slot for each
 * enabled function in a fixed order. Each button keeps its command id as its tag, and a click
 * routes through onCommand to the matching handler. A broadcast receiver rebuilds the strip when a
 * note changes, and it lives from the first build until detach.
 */
package com.zalvolio.fairs.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.CIImages;
import com.zalvolio.fairs.ci.StyleGuides;
import com.zalvolio.fairs.favorites.FavoritesTools;
import com.zalvolio.fairs.map.MapTools;
import com.zalvolio.fairs.notes.NoteTools;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;

public class TopButtons extends LinearLayout {
	private static final String COMMANDID_FAVORITES = "COMMANDID_FAVORITES";
	private static final String COMMANDID_MAP = "COMMANDID_MAP";
	private static final String COMMANDID_NAVIGATION = "COMMANDID_NAVIGATION";
	private static final String COMMANDID_NOTES = "COMMANDID_NOTES";
	/**
	 * The enable flags are read only inside initFirstTime, so they must be set before the view is
	 * attached to take effect.
	 */
	private boolean enableMap = false;
	private boolean enableNavigation = false;
	private boolean enableFavorites = false;
	private boolean enableNotes = false;
	private boolean enableShare = false;
	private DataItem dataItem = null;
	/**
	 * The entries are positions for the map and navigation actions; an entry counts as usable only
	 * if MapTools.isValidPos accepts its position.
	 */
	private ArrayList<PosItem> destinationItems = new ArrayList<PosItem>();
	/**
	 * buttons and labels are parallel lists: index i of each comes from the same slot added by
	 * addButton.
	 */
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private ArrayList<TextView> labels = new ArrayList<TextView>();
	/**
	 * While true, the next initFirstTime call rebuilds the strip. It is cleared after a build and
	 * set again by a note-change broadcast or by detach.
	 */
	private boolean firstTime = true;

	public TopButtons(Context context) {
		super(context);
	}

	public TopButtons(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Picks the active favourite image when FavoritesTools finds a favourite entry for dataItem,
	 * and the plain one otherwise, so the icon tracks the current state.
	 */
	protected Bitmap getFavBitmap() {
		Bitmap ret;
		if (FavoritesTools.getFavDataItem(dataItem) == null)
			ret = CIImages.getImage(getContext(),
					"PICTURE.ELEM_FAV_BUT.png",
					R.drawable.zalvolio_button_favorite);
		else
			ret = CIImages.getImage(getContext(),
					"PICTURE.ELEM_FAV_BUT_ACTIVE.png",
					R.drawable.zalvolio_button_favorite_set);

		return ret;
	}

	protected void onFavorites() {
		// An item carrying a "Highlighted" property is left untouched: clicking does not toggle it
		// and the icon does not change.
		if (!dataItem.hasProperty("Highlighted")) {
			FavoritesTools.addRemoveDataItem(dataItem);
			Button button = buttonsByFunction.get(COMMANDID_FAVORITES);
			// The icon is refreshed after the toggle, so getFavBitmap sees the new favourite
			// state.
			button.setBackgroundDrawable(new BitmapDrawable(getFavBitmap()));
		}
	}

	protected void onMap() {
		// Only the map button calls this. That button is added only when the list holds at least
		// one valid destination.
		MapTools.showMap(getContext(), getFirstValidDestination());
	}

	protected void onNavigation() {
		MapTools.startNavigation(getContext(), getFirstValidDestination());
	}

	/**
	 * Returns the first entry whose position is valid, or else the first entry as it stands. With
	 * an empty list, get(0) throws IndexOutOfBoundsException.
	 */
	private PosItem getFirstValidDestination() {
		for (PosItem posItem : destinationItems) {
			if (MapTools.isValidPos(posItem.getPos()))
				return posItem;
		}
		return destinationItems.get(0);
	}

	protected void onNotes() {
		// Reuses the note already linked to this item. Otherwise it builds a blank one linked by
		// the item's lower-cased uid and hands it to the page inflater; nothing is stored here.
		DataItem noteDataItem = NoteTools.getNoteForLinkedObject(dataItem);
		if (noteDataItem == null) {
			// None found: create one
			noteDataItem = new DataItem();
			noteDataItem.setUid(UUID.randomUUID());
			noteDataItem.addProperty("LINKEDUID",
					dataItem.getUid().toString().toLowerCase());
			noteDataItem.addProperty("NAME", "");
			noteDataItem.addProperty("KIND", "Note");
		}

		ZalvoLioPagesInflater.showPage(getContext(), noteDataItem);
	}

	protected void onCommand(String cmd) {
		// Commands match without regard to case, and any id other than the four known ones does
		// nothing.
		if (cmd.equalsIgnoreCase(COMMANDID_FAVORITES))
			onFavorites();
		else if (cmd.equalsIgnoreCase(COMMANDID_MAP))
			onMap();
		else if (cmd.equalsIgnoreCase(COMMANDID_NAVIGATION))
			onNavigation();
		else if (cmd.equalsIgnoreCase(COMMANDID_NOTES))
			onNotes();
	}

	/**
	 * Places the function in the first slot that is not yet visible, so call order fixes the
	 * on-screen order. When no hidden slot is left, the function is dropped without notice.
	 */
	protected void addFunction(String title, Bitmap bmp, String commandID) {
		for (int ind = 0; ind < buttons.size(); ++ind) {
			Button button = buttons.get(ind);
			if (button.getVisibility() == View.VISIBLE) {
				// Already set
				continue;
			}

			button.setTag(commandID);
			// The listener reads the tag at click time, so it always dispatches whatever command
			// the slot holds at that moment, even after a rebuild.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onCommand((String) arg0.getTag());
				}
			});

			TextView label = labels.get(ind);
			button.setVisibility(View.VISIBLE);
			button.setBackgroundDrawable(new BitmapDrawable(bmp));
			label.setVisibility(View.VISIBLE);
			label.setText(title);

			// Records which button holds each command, so onFavorites can find its own button to
			// swap the icon.
			buttonsByFunction.put(commandID, button);
			break;
		}
	}

	protected void addButton(int resId) {
		// Each resId names an included slot layout that must contain both R.id.button and
		// R.id.textButton.
		View view = findViewById(resId);
		Button button = (Button) view.findViewById(R.id.button);
		TextView label = (TextView) view.findViewById(R.id.textButton);

		label.setTextColor(StyleGuides.textSubcolor());
		button.setVisibility(View.GONE);
		label.setVisibility(View.GONE);

		buttons.add(button);
		labels.add(label);
	}

	/**
	 * Unlike getFirstValidDestination, this accepts a null list and returns false for it. This
	 * check gates the map and navigation buttons.
	 */
	protected boolean hasValidDestinations() {
		if (destinationItems != null) {
			for (PosItem posItem : destinationItems) {
				if (MapTools.isValidPos(posItem.getPos())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Keyed by command id. A rebuild overwrites each entry with the slot it now occupies.
	 */
	private final TreeMap<String, Button> buttonsByFunction = new TreeMap<String, Button>();

	private BroadcastReceiver noteChangedReceiver = null;

	protected void initFirstTime() {
		if (firstTime) {
			// Hides every slot first, so a rebuild starts from all slots free and addFunction
			// refills them from the first one.
			for (int ind = 0; ind < buttons.size(); ++ind) {
				TextView label = labels.get(ind);
				Button button = buttons.get(ind);
				label.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
			}

			Context mainActivity = getContext();
			if (isEnableFavorites()) {
				addFunction(
						GOinString.getString("TopButtonsController.Favorites"),
						getFavBitmap(), COMMANDID_FAVORITES);
			}

			// Both the map and navigation buttons require a valid destination, which makes
			// getFirstValidDestination find one when they are clicked.
			if (isEnableMap() && hasValidDestinations()) {
				addFunction(
						GOinString.getString("TopButtonsController.Map"),
						CIImages.getImage(mainActivity,
								"PICTURE.ELEM_MAP_BUT.png",
								R.drawable.zalvolio_button_map),
						COMMANDID_MAP);
			}

			if (isEnableNavigation() && hasValidDestinations()) {
				addFunction(
						GOinString
								.getString("TopButtonsController.Navigation"),
						CIImages.getImage(mainActivity,
								"PICTURE.ELEM_NAV_BUT.png",
								R.drawable.zalvolio_button_navigation),
						COMMANDID_NAVIGATION);
			}

			if (isEnableNotes()) {
				DataItem noteDataItem = NoteTools
						.getNoteForLinkedObject(dataItem);
				// A linked note with a non-empty NAME gets the active note image. A missing note,
				// or one with no name, gets the plain one.
				if (noteDataItem != null
						&& noteDataItem.hasProperty("NAME") && noteDataItem
								.getProperty("NAME").length() != 0) {
					addFunction(
							GOinString.getString("TopButtonsController.Notes"),
							CIImages.getImage(mainActivity,
									"PICTURE.ELEM_NOTE_BUT_ACTIVE.png",
									R.drawable.zalvolio_button_notes),
							COMMANDID_NOTES);
				} else {
					addFunction(
							GOinString.getString("TopButtonsController.Notes"),
							CIImages.getImage(mainActivity,
									"PICTURE.ELEM_NOTE_BUT.png",
									R.drawable.zalvolio_button_notes),
							COMMANDID_NOTES);
				}
			}

			// Rebuild the buttons whenever a note changes
			if (noteChangedReceiver == null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.zalvolio.fairs.data.EVENT_NOTE_CHANGED");
				noteChangedReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context arg0, Intent itent) {
						// Forces the guarded body to run again, because firstTime is false after
						// the first build.
						firstTime = true;
						initFirstTime();
					}
				};
				getContext().registerReceiver(noteChangedReceiver, intentFilter);
			}

			// Cleared last, so a later attach to a window does not rebuild the buttons again
			// unless the view was detached in between.
			firstTime = false;
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		initFirstTime();
	}

	protected void onDetachedFromWindow() {
		// firstTime is reset only when a receiver was registered, which pairs each detach with one
		// rebuild on the next attach.
		if (noteChangedReceiver != null) {
			getContext().unregisterReceiver(noteChangedReceiver);
			noteChangedReceiver = null;
			firstTime = true;
		}
		super.onDetachedFromWindow();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		// The order of these calls sets the slot order that addFunction fills, from button1 to
		// button5.
		addButton(R.id.button1);
		addButton(R.id.button2);
		addButton(R.id.button3);
		addButton(R.id.button4);
		addButton(R.id.button5);

		setBackgroundColor(StyleGuides.backgroundColor());
	}

	public boolean isEnableMap() {
		return enableMap;
	}

	public void setEnableMap(boolean enableMap) {
		this.enableMap = enableMap;
	}

	public boolean isEnableNavigation() {
		return enableNavigation;
	}

	public void setEnableNavigation(boolean enableNavigation) {
		this.enableNavigation = enableNavigation;
	}

	public boolean isEnableFavorites() {
		return enableFavorites;
	}

	public void setEnableFavorites(boolean enableFavorites) {
		this.enableFavorites = enableFavorites;
	}

	public boolean isEnableNotes() {
		return enableNotes;
	}

	public void setEnableNotes(boolean enableNotes) {
		this.enableNotes = enableNotes;
	}

	public boolean isEnableShare() {
		return enableShare;
	}

	public void setEnableShare(boolean enableShare) {
		this.enableShare = enableShare;
	}

	public DataItem getDataItem() {
		return dataItem;
	}

	public void setDataItem(DataItem dataItem) {
		this.dataItem = dataItem;
	}

	public ArrayList<PosItem> getDestinationItems() {
		return destinationItems;
	}

	public void setDestinationItems(ArrayList<PosItem> destinationItems) {
		this.destinationItems = destinationItems;
	}

}
