/*
 * Supplies list rows for the buddy finder from a list of BuddyFinderItem entries, each a kind plus
 * a tag. getView picks a builder by kind. Contact, buddy, deleting and to-accept rows are inflated
 * from their own layouts with a DataItem tag, while section headers, loading and error rows come
 * from ZalvoLioTableItemInflater. The static builders only read DataItem properties and show
 * missing ones as empty text. The to-accept row also wires Accept and Refuse buttons, and each
 * click starts an AcceptBuddyHandler with this adapter's context.
 */
package com.zalvolio.fairs.buddyfinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemInflater;

import java.util.ArrayList;

public class BuddyFinderAdapter extends BaseAdapter {

    private ArrayList<BuddyFinderItem> items;
    private LayoutInflater inflater;
    private Context context;

    public BuddyFinderAdapter(Context context,
            ArrayList<BuddyFinderItem> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * getCount and getView read the new list from their next call on.
     */
    public void setItems(ArrayList<BuddyFinderItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Every position returns an empty string; getView builds rows from the items list directly,
     * not through getItem.
     */
    public String getItem(int position) {
        return "";
    }

    /**
     * The position itself serves as the row ID.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Turns a missing (null) property into an empty string, so string concatenation never puts the
     * word null into a label.
     */
    public static String getSafeString(String val) {
        if (val == null) {
            return "";
        }
        return val;
    }

    public static View createContactView(LayoutInflater inflater,
            DataItem dataItem) {
        LinearLayout result;
        TextView textPhoneNumber;
        TextView textDisplayName;
        String phoneNumber;
        String phoneNumber1;
        String phoneNumber2;
        String phoneNumber3;
        result = (LinearLayout) inflater.inflate(
                R.layout.zalvolio_buddyfinder_contact_item, null);
        textDisplayName = (TextView) result.findViewById(R.id.textDisplayName);
        textDisplayName.setText(getSafeString(dataItem.getProperty("NAME")));
        textPhoneNumber = (TextView) result.findViewById(R.id.textPhoneNumber);
        phoneNumber = "";
        phoneNumber1 = getSafeString(dataItem.getProperty("PHONE_NUMBER"));
        phoneNumber2 = getSafeString(dataItem.getProperty("PHONE_NUMBER2"));
        phoneNumber3 = getSafeString(dataItem.getProperty("PHONE_NUMBER3"));
        // Joins up to three non-empty numbers with ", " and skips blanks. With PHONE_NUMBER empty,
        // PHONE_NUMBER2 "111" and PHONE_NUMBER3 "222", the text becomes "111, 222", because the
        // separator is added only once phoneNumber already holds something.
        if (phoneNumber1.length() > 0) {
            phoneNumber = phoneNumber1;
        }
        if (phoneNumber2.length() > 0) {
            phoneNumber += (phoneNumber.length() > 0 ? ", " : "") + phoneNumber2;
        }
        if (phoneNumber3.length() > 0) {
            phoneNumber += (phoneNumber.length() > 0 ? ", " : "") + phoneNumber3;
        }
        textPhoneNumber.setText(phoneNumber);
        return result;
    }

    public static View createBuddyView(LayoutInflater inflater,
            DataItem dataItem) {
        LinearLayout result;
        TextView textDisplayName;
        TextView textDistance;
        TextView textLastUpdate;
        ImageView imageIcon;

        result = (LinearLayout) inflater.inflate(
                R.layout.zalvolio_buddyfinder_buddy_item, null);
        textDisplayName = (TextView) result.findViewById(R.id.textDisplayName);
        textDisplayName.setText(getSafeString(dataItem.getProperty("NAME"))
                + " ("
                + getSafeString(dataItem.getProperty("PHONE_NUMBER"))
                + ")");

        textDistance = (TextView) result.findViewById(R.id.textDistance);
        textLastUpdate = (TextView) result.findViewById(R.id.textLastUpdate);
        imageIcon = (ImageView) result.findViewById(R.id.imageIcon);
        // Only a buddy whose ACCEPTED_BY_BUDDY text is "true", in any letter case, gets a
        // last-update time and possibly a distance. Any other row shows distance unknown, a
        // waiting message and the disabled position icon.
        if (getSafeString(dataItem.getProperty("ACCEPTED_BY_BUDDY")).equalsIgnoreCase("true")) {
            // TIMEPASSED is upper-cased into the sentence, so "5 min" becomes "LAST UPDATE: 5 MIN
            // AGO".
            textLastUpdate.setText("LAST UPDATE: "
                    + getSafeString(
                            dataItem.getProperty("TIMEPASSED"))
                            .toUpperCase()
                            + " AGO");
            // LOCATIONID is compared as text with the active location ID turned into a string, so
            // "7" matches 7 but "07" does not. On a mismatch the distance shows unknown and the
            // position icon is disabled.
            if (!dataItem.getProperty("LOCATIONID").equalsIgnoreCase(
                    "" + GOinGlobalData.getInstance().getActiveLocationID())) {
                imageIcon
                        .setImageResource(R.drawable.zalvolio_btn_showpos_disabled);
                textDistance.setText("unknown");
            } else {
                textDistance.setText((getSafeString(dataItem
                        .getProperty("DIST"))));
            }
        } else {
            textDistance.setText("unknown");
            textLastUpdate.setText("waiting for acception");
            imageIcon.setImageResource(R.drawable.zalvolio_btn_showpos_disabled);
        }
        return result;
    }

    public static View createDeletingView(LayoutInflater inflater,
            DataItem dataItem) {
        LinearLayout result;
        TextView textDisplayName;
        result = (LinearLayout) inflater.inflate(
                R.layout.zalvolio_buddyfinder_del_item, null);
        textDisplayName = (TextView) result.findViewById(R.id.textDisplayName);
        textDisplayName.setText(getSafeString(dataItem.getProperty("NAME"))
                + " ("
                + getSafeString(dataItem.getProperty("PHONE_NUMBER"))
                + ")");

        return result;
    }

    /**
     * Creates a new handler for every click and passes this adapter's context, which the handler
     * uses for its progress dialog.
     */
    public void onAcceptBuddy(DataItem dataItem, boolean accept) {
        AcceptBuddyHandler acceptBuddyHandler = new AcceptBuddyHandler(context);
        acceptBuddyHandler.acceptBuddy(dataItem, accept);
    }
    
    public View createToAcceptView(LayoutInflater inflater,
            DataItem dataItem) {
        LinearLayout result;
        TextView textDisplayName;
        Button buttonAccept;
        Button buttonRefuse;

        result = (LinearLayout) inflater.inflate(
                R.layout.zalvolio_buddyfinder_accept_item, null);
        textDisplayName = (TextView) result.findViewById(R.id.textDisplayName);
        textDisplayName.setText(getSafeString(dataItem.getProperty("NAME"))
                + " ("
                + getSafeString(dataItem.getProperty("PHONE_NUMBER"))
                + ")");

        buttonAccept = (Button) result.findViewById(R.id.buttonAccept);
        // The DataItem rides on each button as its tag, and the click listener reads it back from
        // the clicked view.
        buttonAccept.setTag(dataItem);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                onAcceptBuddy((DataItem) v.getTag(), true);
            }
        });
        buttonRefuse = (Button) result.findViewById(R.id.buttonRefuse);
        buttonRefuse.setTag(dataItem);
        buttonRefuse.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // Refuse passes false, which AcceptBuddyHandler handles as blocking the buddy.
                onAcceptBuddy((DataItem) v.getTag(), false);
            }
        });
        return result;
    }    

    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        BuddyFinderItem item;

        // Each branch casts tag to the type its kind carries: a DataItem for contact, buddy,
        // deleting and to-accept rows, and a String title for sections. Only the header and
        // more-item inflaters receive convertView; the other kinds inflate a fresh view on every
        // call.
        item = items.get(position);
        if (item.kind == BuddyFinderItemKind.Contact) {
            result = createContactView(inflater, (DataItem) item.tag);
        } else if (item.kind == BuddyFinderItemKind.Section) {
            result = ZalvoLioTableItemInflater.inflateHeaderItemView(inflater, convertView,
                    (String) item.tag);
        } else if (item.kind == BuddyFinderItemKind.Buddy) {
            result = createBuddyView(inflater, (DataItem) item.tag);
        } else if (item.kind == BuddyFinderItemKind.Deleting) {
            result = createDeletingView(inflater, (DataItem) item.tag);
        } else if (item.kind == BuddyFinderItemKind.ToAccept) {
            result = createToAcceptView(inflater, (DataItem) item.tag);
        } else if (item.kind == BuddyFinderItemKind.Loading) {
            result = ZalvoLioTableItemInflater.inflateLoadingItemView(inflater);
        } else if (item.kind == BuddyFinderItemKind.Failed) {
            // Failed and IncorrectPassword rows both reuse the more-item view, each with a fixed
            // message.
            result = ZalvoLioTableItemInflater.inflateMoreItemView(inflater, convertView, "No connection to server");
        } else if (item.kind == BuddyFinderItemKind.IncorrectPassword) {
            result = ZalvoLioTableItemInflater.inflateMoreItemView(inflater, convertView, "Incorrect Password. Go to settings and change password!");
        } else {
            result = new View(null);
        }
        return result;
    }
}
