/*
 * List adapter for the bundle config screen. Rows come live from the global BundleConfig on each
 * call, while the installed bundle list is taken once, at construction. Each row shows the entry's
 * name, minimum device level, admin-only flag, version and need-to-start flag. It also checks
 * "loaded" and shows the revision and version when an installed bundle has the same name.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.base.GOinGlobalData;
import com.allevan.bundles.BundleConfig;
import com.allevan.bundles.BundleConfigEntry;
import com.allevan.bundles.BundleUpdater;
import com.allevan.bundles.InstalledBundle;

public class AppConfigBundleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private InstalledBundle[] bundles;
	public AppConfigBundleAdapter(Context context) 
	{
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Snapshot taken once; bundles installed or removed later are not reflected until a new
        // adapter is created.
        bundles = BundleUpdater.getInstalledBundles();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Read on every call, so the row count and contents follow the current global config,
		// while the bundles snapshot does not.
		BundleConfig ac = GOinGlobalData.getInstance().getBundleConfig();
        if (convertView == null)
        	convertView = inflater.inflate(R.layout.zalvolio_admin_config_bundle_item, null);
        // A position past the config's count returns the view unchanged, so a recycled row would
        // keep its old content.
        if (position < ac.getBundleCount())
        {
	        BundleConfigEntry bundleConfig = ac.getBundleConfig(position);
	        TextView textBundleName = (TextView)convertView.findViewById(R.id.textViewBundleName);
	        textBundleName.setText(bundleConfig.getName());
	        TextView textDeviceMinLevel = (TextView)convertView.findViewById(R.id.textDeviceMinLevel);
	        // The boxing cast is there only to call toString on the level.
	        Integer lev = (Integer)bundleConfig.getMinDeviceLevel();
	        textDeviceMinLevel.setText("DevMinLevel= "+lev.toString());
	        RadioButton radioAdminOnly = (RadioButton)convertView.findViewById(R.id.radioButtonAdminOnly);
	        radioAdminOnly.setChecked(bundleConfig.isAdminOnly());
	        TextView textBundleVersion = (TextView)convertView.findViewById(R.id.textViewBundleVersion);
	        textBundleVersion.setText("Vers="+bundleConfig.getVersion());
	        RadioButton radioNeedToStart = (RadioButton)convertView.findViewById(R.id.radioButtonNeedToStart);
	        radioNeedToStart.setChecked(bundleConfig.isNeedToStart());
	        RadioButton radioLoaded = (RadioButton)convertView.findViewById(R.id.radioButtonLoaded);
	        // Reset first because a recycled row may still be checked, and show the load info, from
	        // another bundle.
	        radioLoaded.setChecked(false);
	        TextView textViewLoadInfo = (TextView)convertView.findViewById(R.id.textViewLoadInfo);
	        textViewLoadInfo.setText("");
	        for(int i=0; i<bundles.length; i++)
	        {
	        	InstalledBundle ib = bundles[i];
	        	// The name match here is exact and case-sensitive, unlike
	        	// InstalledBundle.isInstalled. If several installed bundles share the name, the
	        	// last one's revision and version are shown.
	        	if(ib.bundleName.equals(bundleConfig.getName()))
	        	{
	        		radioLoaded.setChecked(true);
	        		int bundleRevision = ib.bundleRevision;
	    	        int bundleVersion = ib.bundleVersion;
	        		textViewLoadInfo.setText("Rev=" + bundleRevision + " Vers=" + bundleVersion);
	        	}
	        }
        }
        return convertView;
	}

	@Override
	public int getCount() {
		return GOinGlobalData.getInstance().getBundleConfig().getBundleCount();
	}

	@Override
	public Object getItem(int position) {
		return GOinGlobalData.getInstance().getBundleConfig().getBundleConfig(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the entry object's hash code, so it is stable only while the same entry object
		// stays at that position.
		return GOinGlobalData.getInstance().getBundleConfig().getBundleConfig(position).hashCode();
	}

}
