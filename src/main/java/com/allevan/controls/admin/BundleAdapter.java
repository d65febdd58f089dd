/*
 * Lists the installed bundles with their name, revision, version and time stamp. The bundle array
 * is fetched once from BundleUpdater when the adapter is constructed, and rows are drawn from that
 * snapshot.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.bundles.BundleUpdater;
import com.allevan.bundles.InstalledBundle;

public class BundleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private InstalledBundle[] bundles;

	public BundleAdapter(Context context) {
		inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This is a snapshot; bundles installed later do not appear until a new adapter is
		// created.
		this.bundles = BundleUpdater.getInstalledBundles();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
       View viewItem = convertView;
       if (viewItem == null){
           viewItem = inflater.inflate(R.layout.zalvolio_installed_bundle_item, null);
       }
       // Rows past the end of the array are returned with whatever content the recycled view
       // already holds.
       if (position<this.bundles.length) {
	       InstalledBundle ib = this.bundles[position];
	       TextView textBundleName = (TextView) viewItem.findViewById(R.id.textViewInstalledBundleName);
	       textBundleName.setText(ib.bundleName);
	       TextView textRevision = (TextView) viewItem.findViewById(R.id.textViewRevision);
	       Integer rev = new Integer(ib.bundleRevision);
	       textRevision.setText("Rev. "+rev.toString());
	       TextView textVersion = (TextView) viewItem.findViewById(R.id.textViewVersion);
	       Integer vers = new Integer(ib.bundleVersion);
	       textVersion.setText("Vers. "+vers.toString());
	       TextView textTimeStamp = (TextView) viewItem.findViewById(R.id.textViewTimeStamp);
	       Time ts = new Time();
	       ts.set(ib.timeStamp);
	       // This gives day.month.year hour:minute with numeric fields, as in "05.03.…" followed
	       // by the time.
	       textTimeStamp.setText(ts.format("%d.%m.%Y %H:%M"));
       }
       return viewItem;
   }

   @Override
   public int getCount() {
       // A null array counts as zero rows. getItem and getItemId index the array directly, so they
       // are only called for positions below this count.
       return (this.bundles == null) ? 0 : this.bundles.length;
   }

   @Override
   public Object getItem(int position) {
       return this.bundles[position];
   }

   @Override
   public long getItemId(int position) {
       return this.bundles[position].hashCode();
   }
}
