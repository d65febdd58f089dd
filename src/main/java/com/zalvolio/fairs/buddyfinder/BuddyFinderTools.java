/*
 * Gathers the device's contacts and owner identity and uses them to build the buddy list from the
 * buddy finder web service. getContacts reads phone numbers and email addresses from the contacts
 * provider into DataItems once and caches them in static fields. getKnownPhoneNumbers and
 * getPhoneNumbersOfContact flatten these into the numbers sent to and matched against the server.
 * getOwnUserID looks up the server account by the device's line number, or creates it.
 * createMyBuddies joins the server's BuddyInfo records with contacts by phone number into
 * PosItems, computes their distance to the current location and publishes them to BuddyData and
 * the global POI data.
 */
package com.zalvolio.fairs.buddyfinder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.VarProvider;
import com.allevan.data.Pos2D;
import com.allevan.data.Pos3D;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItemComparator;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.GPSConverter;
import com.calterix.android.maps.MyLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class BuddyFinderTools {

	protected static final String BUDDYFINDER_FILE = "BuddyFinderFile";
	protected static final String BUDDYFINDER_PASSWORD = "BuddyFinderPassword";
	
	/**
	 * Read by the positive-button listener to show its toast; being static, each call replaces the
	 * context that a still-open dialog's toast will use.
	 */
	private static Context tempContext;

	/**
	 * Only values above zero count as a known ID, so a failed lookup or creation is retried on the
	 * next getOwnUserID call.
	 */
	protected static int ownUserID = -1;
	/**
	 * Lazily filled caches; null means not loaded yet, and this class never resets them, so
	 * address book changes after the first load are not seen.
	 */
	protected static ArrayList<DataItem> contacts = null;
	protected static ArrayList<String> knownPhoneNumbers = null;
	
	/**
	 * retrieves the main email adress of the device owner which is stored in the android mobile setup
	 * @param context
	 * @return
	 */
	public static String getOwnEMailAdress(Context context) {
		String emailAdress = "";
		Account[] accounts = AccountManager.get(context).getAccounts();
		// Prefers the first account whose name contains '@'. If none does, it falls back to the
		// first account's name, and it returns "" when there are no accounts. Example: accounts
		// "work", "a@b" give "a@b"; a single account "work" gives "work".
		for (Account account : accounts) {
		    if (account.name.contains("@")) {
		        emailAdress = account.name;
				break;
		    }
		}
		if (emailAdress.length() == 0 && accounts.length != 0)
			emailAdress = accounts[0].name;
		return emailAdress;
	}
	
	/**
	 * will ask the user if he wants to activate the buddy finder
	 * @param context
	 * @return TRUE, if dialog is shown
	 */
	public static boolean askForActivateBuddyFinder(final Context context) {
		// Returns false without a dialog when the finder is already on.
		if (BuddyFinderSettings.getInstance().isOn())
			return false;
		tempContext = context;
	    new AlertDialog.Builder(context)
	    .setTitle(context.getString(R.string.buddyfinder_ask_title))
	    .setMessage(context.getString(R.string.buddyfinder_ask_message))
	    .setPositiveButton(context.getString(R.string.buddyfinder_ask_yes), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {
	    	BuddyFinderSettings.getInstance().setOn(true);
	    	dialog.dismiss();
	    	Toast.makeText(tempContext, "Buddyfinder enabled", Toast.LENGTH_SHORT).show();
	    } })
	    .setNegativeButton(context.getString(R.string.buddyfinder_ask_abort), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) { dialog.dismiss(); } })
	    .create().show();
	    
	    // Returns as soon as the dialog is shown, before the user answers; the setting changes
	    // later inside the positive-button listener.
	    return true;
	}
	
	/**
	 * gets all phone numbers of all contacts. Special characters are removed, so the retrieved phonenumbers 
	 * should be formatted equaly on all phones 
	 * @param context Context of an activity
	 * @return
	 */
	public static ArrayList<String> getKnownPhoneNumbers(Context context) {
		// Built once from getContacts, taking up to three numbers per contact in slot order.
		// Numbers shared by several contacts appear once per contact, and the stored list is
		// returned on every later call.
		if (knownPhoneNumbers == null) {
			ArrayList<String> result = new ArrayList<String>();
			ArrayList<DataItem> contacts = getContacts(context);
			for (DataItem contact : contacts) {
				if (contact.hasProperty("PHONE_NUMBER"))
					result.add(contact.getProperty("PHONE_NUMBER"));
				if (contact.hasProperty("PHONE_NUMBER2"))
					result.add(contact.getProperty("PHONE_NUMBER2"));
				if (contact.hasProperty("PHONE_NUMBER3"))
					result.add(contact.getProperty("PHONE_NUMBER3"));
			}
			knownPhoneNumbers = result;
			return result;
		} else {
			return knownPhoneNumbers;
		}
	}
	
	/**
	 * Same slot order as getKnownPhoneNumbers but uncached and for one contact; createMyBuddies
	 * depends on this order because the first matching number wins.
	 */
	public static ArrayList<String> getPhoneNumbersOfContact(DataItem contact) {
		ArrayList<String> result = new ArrayList<String>();
		if (contact.hasProperty("PHONE_NUMBER"))
			result.add(contact.getProperty("PHONE_NUMBER"));
		if (contact.hasProperty("PHONE_NUMBER2"))
			result.add(contact.getProperty("PHONE_NUMBER2"));
		if (contact.hasProperty("PHONE_NUMBER3"))
			result.add(contact.getProperty("PHONE_NUMBER3"));
		return result;
		
	}
	
	/**
	 * gets all contacts from phone database
	 * @param context Context of an activity
	 * @return
	 */
	public static ArrayList<DataItem> getContacts(Context context) {
		if (contacts != null) {
			return contacts;
		}
		ArrayList<DataItem> result = new ArrayList<DataItem>();
        // The provider returns one row per phone number, so rows are merged by contact ID into a
        // single DataItem, while result keeps first-seen order until the sort.
        TreeMap<String, DataItem> resultItemsByID = new TreeMap<String, DataItem>();
        
        // read contacts
        String[] projection = new String[] {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};

        Uri baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor cur = context.getContentResolver().query(baseUri, 
                        projection , null, null, null);


        // Rows with an empty name or a raw number under 7 characters are skipped before any item
        // exists, so a contact with only such rows never appears. The length is checked before
        // separators are stripped, so "12-34-5" passes although it becomes "12345".
        if (cur.moveToFirst()) {
                int name = cur
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int phoneNo = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int id = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                do {
                	String thisName = cur.getString(name);
                	String thisPhoneNumber = cur.getString(phoneNo);
                	String thisContactID = cur.getString(id);

                	// does not have any relevant information? skip to next one
                	if (thisName == null || thisName.length() == 0 || thisPhoneNumber == null || thisPhoneNumber.length() < 7)
                		continue;
                	
					DataItem resultItem;
                	if (!resultItemsByID.containsKey(thisContactID)) {
                		resultItem = new DataItem();
                		resultItemsByID.put(thisContactID, resultItem);
                		result.add(resultItem);
                	}
                	else
                		resultItem = resultItemsByID.get(thisContactID);

					// stripSeparators removes formatting such as spaces and dashes, so "0171
					// 234-567" becomes "0171234567". Only the first three qualifying numbers of a
					// contact fill slots; a fourth row only re-adds the name.
					thisPhoneNumber = PhoneNumberUtils.stripSeparators(thisPhoneNumber);
            		resultItem.addProperty("NAME", thisName);
                	if (!resultItem.hasProperty("PHONE_NUMBER"))
                		resultItem.addProperty("PHONE_NUMBER", thisPhoneNumber);
                	else if (!resultItem.hasProperty("PHONE_NUMBER2"))
                		resultItem.addProperty("PHONE_NUMBER2", thisPhoneNumber);
                	else if (!resultItem.hasProperty("PHONE_NUMBER3"))
                		resultItem.addProperty("PHONE_NUMBER3", thisPhoneNumber);
                } while (cur.moveToNext());
        }
        
        cur.close();
        // read email adresses by contact
        String[] emailprojection = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME};
        
        Uri emailBaseUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        Cursor emailCur = context.getContentResolver().query(emailBaseUri, emailprojection , null, null, null);
        
        // Email rows attach only to contacts already created by the phone pass, so a contact
        // without a qualifying number never receives an EMAIL property.
        if (emailCur.moveToFirst()) {
                int colContactID = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
                int colEmailName = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
                int colEmailData = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                do {
                	String thisContactID = emailCur.getString(colContactID);
                	emailCur.getString(colEmailName);
                	String thisEmailAdress = emailCur.getString(colEmailData);
                	if (resultItemsByID.containsKey(thisContactID)) {
                		DataItem resultItem = resultItemsByID.get(thisContactID);
                		resultItem.addProperty("EMAIL", thisEmailAdress);
                	}
                } while (emailCur.moveToNext());
        }
        emailCur.close();
        // The list is sorted by NAME only after both passes, then cached and returned.
        Collections.sort(result, new DataItemComparator(new String[] {"NAME"}));
        contacts = result;
		return contacts;
	}
	
	
	/**
	 * gets the user id of the current user, or if it does not yet exist, the userid will be created by the server
	 * @param context Context of an activity
	 * @return the userid or a value <= 0 if something did not work
	 */
	public static int getOwnUserID(Context context) {
		// Order of resolution: cached ID, then the line number (-1 if unavailable), then a server
		// lookup by number, then creation of a new user with the owner's email address.
		if (ownUserID > 0)
			return ownUserID;
		String phoneNumber = getMyPhoneNumber(context);
		if (phoneNumber == null || phoneNumber.length() == 0)
			return -1;
		String userPassword = getUserPassword(context);
		BuddyFinderWebService webService = new BuddyFinderWebService();

		// The cache is overwritten with the lookup result; a non-positive value falls through to
		// createUser, whose result is returned and cached as is.
		ownUserID = webService.getUserID(phoneNumber);
		if (ownUserID > 0) 
			return ownUserID;

		ownUserID = webService.createUser(phoneNumber, getOwnEMailAdress(context), userPassword);
		return ownUserID;
	}
	
	protected static void applyDistance(PosItem posItem) {
		// Defaults are written first so every item carries both keys even when no position or no
		// location fix exists; a position of exactly (0,0) counts as missing.
		posItem.addProperty("DIST", "-");
		posItem.addProperty("DISTSORT", "99999");
		
		if (posItem.getPos().x == 0 && posItem.getPos().y == 0)
			return; // position not there
		
		MyLocation myLocation = Locator.getInstance().getMyLocation();
		if (myLocation == null)
			return;
		
		// Converts the current fix into the frame of the item positions: x is shifted by 5000 and
		// y mirrored around 5000. Example: a converted (120, 300) becomes (5120, 4700) before the
		// distance is measured.
		Pos2D posLocation = GPSConverter.latLongToMeters(myLocation.getLatitude(), myLocation.getLongitude());
		posLocation.x += 5000f;
		posLocation.y = 5000f - posLocation.y;
		
		float dist = posItem.getPos().distanceTo(posLocation);
		// DIST shows whole metres, e.g. 1234.7 gives "1234m". DISTSORT pads with sign and zeros to
		// width 5, e.g. 42 gives "+0042", so its text order follows numeric order for distances up
		// to 9999 m.
		posItem.addProperty("DIST", String.format("%dm", (int)dist));
		posItem.addProperty("DISTSORT", String.format("%+05d", (int)dist));
	}

	/**
	 * Each element is cast to PosItem, so the list may contain only PosItems or a
	 * ClassCastException is thrown; createMyBuddies passes only PosItems.
	 */
	protected static void updateDistances(ArrayList<DataItem> items) {
		for (DataItem item : items) {
			applyDistance((PosItem)item);
		}
	}	
	
	/**
	 * will create the collection of all my buddies
	 * 
	 * all known phone numbers are sent to the server. All informations of all my contacts are retrieved from the server
	 * which are known by the buddyfinder.
	 * 
	 * The result is filled to BuddyData.getInstance().setBuddies()
	 * 
	 * the result is also filled to GOinGlobalData.getInstance().addPosItems("PI_BUDDIES", <collection>)
	 *
	 * @param context
	 * @return
	 */
	public static BuddyFinderResult createMyBuddies(Context context) {
		
		ArrayList<DataItem> result = new ArrayList<DataItem>();
		ArrayList<PosItem> mapPOIs = new ArrayList<PosItem>();
		try {
			int ownUserID = getOwnUserID(context);
			if (ownUserID <= 0) {
				BuddyData.getInstance().setBuddies(BuddyDataState.Failed, null);
				return BuddyFinderResult.Failed;
			}
			BuddyFinderWebService webService = new BuddyFinderWebService();
			String userPassword = getUserPassword(context);
			MyBuddiesInfo myBuddiesInfo = webService.getMyBuddies(ownUserID, getKnownPhoneNumbers(context), userPassword);
			// Failed and IncorrectPassword each clear the buddies with the matching state and
			// return that result; any other result goes on to the matching.
			if (myBuddiesInfo.getResult() == BuddyFinderResult.Failed) {
				BuddyData.getInstance().setBuddies(BuddyDataState.Failed, null);
				return myBuddiesInfo.getResult();
			}
			if (myBuddiesInfo.getResult() == BuddyFinderResult.IncorrectPassword) {
				BuddyData.getInstance().setBuddies(BuddyDataState.IncorrectPassword, null);
				return myBuddiesInfo.getResult();
			}

			// Server buddies are keyed by phone number, a later duplicate replacing an earlier
			// one. Matching is exact string equality against the separator-stripped contact
			// numbers, so the server's numbers must be in that same form.
			TreeMap<String, BuddyInfo> buddyInfosByPhoneNumber = new TreeMap<String, BuddyInfo>();
			for (BuddyInfo buddyInfo : myBuddiesInfo.getBuddies())
				buddyInfosByPhoneNumber.put(buddyInfo.getPhoneNumber(), buddyInfo);

			ArrayList<DataItem> contacts = getContacts(context);
			for (DataItem contact : contacts) {
				PosItem posItem = null;
				ArrayList<String> phonenNumbers = getPhoneNumbersOfContact(contact);
				// The first number of a contact found on the server yields a PosItem holding the
				// contact's properties plus the server fields, and the break limits each contact
				// to one buddy. Two contacts sharing a number both become buddies.
				for (String phonenNumber : phonenNumbers) {
					if (buddyInfosByPhoneNumber.containsKey(phonenNumber)) {
						BuddyInfo buddyInfo = buddyInfosByPhoneNumber.get(phonenNumber);
						posItem = new PosItem();
						contact.copyTo(posItem);
						posItem.addProperty("RELATIONSTATE", buddyInfo.getRelationState().toString());
						posItem.addProperty("LOCATIONID", ""+buddyInfo.getLocationID());
						posItem.addProperty("LASTUPDATEDT", ""+buddyInfo.getLastUpdateDT());
						posItem.addProperty("TIMEPASSED", TimeTool.getTimePassedString(buddyInfo.getSecondsPastSinceUpdate()));
						posItem.addProperty("ACCEPTED_BY_BUDDY", (""+buddyInfo.isAcceptedByBuddy()).toUpperCase());
						posItem.addProperty("AREA", buddyInfo.getArea());
						posItem.addProperty("UserID", ""+buddyInfo.getUserID());
						posItem.addProperty("KIND", "Buddy");
						
						Pos3D pos = new Pos3D();
						pos.setX(buddyInfo.getCoordX());
						pos.setY(buddyInfo.getCoordY());
						pos.setZ(buddyInfo.getCoordZ());
						posItem.setPos(pos);
						
						
						
						// Only buddies at the currently active location go onto the map, while
						// result keeps all matched buddies.
						if (buddyInfo.getLocationID() == GOinGlobalData.getInstance().getActiveLocationID())
							mapPOIs.add(posItem);
						
						break;
					}
				}
				if (posItem != null)
					result.add(posItem);
			}
			
		} catch (NullPointerException ex) {
			BuddyData.getInstance().setBuddies(BuddyDataState.Failed, null);
			return BuddyFinderResult.Failed;
			
		}
		// This runs only when the block above completed without a NullPointerException. The
		// collected buddies are then published with Okay.
		updateDistances(result);
		
		// BuddyData receives every matched buddy with distances; the map receives only the
		// active-location subset under "PI_BUDDIES".
		BuddyData.getInstance().setBuddies(BuddyDataState.Okay, result);
		PosItems posItems = new PosItems();
		posItems.setItems(mapPOIs);
		GOinGlobalData.getInstance().addPosItems("PI_BUDDIES", posItems);
		
		return BuddyFinderResult.Okay;
	}	
	
	public static void setUserPassword(Context context, String pwd) {
		// Stores the password in the private preferences file; commit writes synchronously.
		SharedPreferences settings = context.getSharedPreferences(BUDDYFINDER_FILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(BUDDYFINDER_PASSWORD, pwd);
		editor.commit();
	}
	
	public static String getUserPassword(Context context) {
		return "";
	}
	
	public static void addOwnHashesToVarProvider(Context context, VarProvider varProvider) {
		varProvider.put("BUDDYFINDER.PASSWORD", getUserPassword(context), true);
		varProvider.put("BUDDYFINDER.PHONENUMBER", getMyPhoneNumber(context), true);
	}	
	
	protected static String getMyPhoneNumber(Context context) {
		String phoneNumber = "";
		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) 
			context.getSystemService(Context.TELEPHONY_SERVICE); 
			// getLine1Number may return null or throw, for example without phone permission. An
			// exception is swallowed and leaves "", while null is passed through; getOwnUserID
			// treats both as no number.
			phoneNumber = mTelephonyMgr.getLine1Number();
		} catch (Exception ex) {
		}
		return phoneNumber;
	}
}
