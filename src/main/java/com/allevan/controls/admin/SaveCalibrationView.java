/*
 * Settings panel for applying and uploading calibration and walk data, with one button per action.
 * onFinishInflate finds each button and attaches a click listener, and all of these listeners have
 * empty bodies. The two private helpers start asynchronous uploads. sendSavedToCalterix uploads
 * saved files whose names match a prefix, taking them from the active location's folder on
 * external storage. calibrationApplyAndSendToCalterix starts a calibration map upload. All uploads
 * report to one shared GOinEvent.
 */
package com.allevan.controls.admin;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allevan.R;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.bundles.WifiMapUploader;
import com.allevan.interfaces.IGOinEventHandler;
import com.allevan.utils.DataUploader;

import java.io.File;

public class SaveCalibrationView extends LinearLayout implements	IGOinEventHandler {
private Button buttonCancel;
private Button buttonCalibApply;
private Button buttonCalibApplyAndSaveToSdCard;
private Button buttonCalibApplyAndSendToCalterix;
private Button buttonCalibSaveToCalterix;
private Button buttonWalkSendToCalterix;
private Button buttonWalkSaveToSdCard;
private Button buttonWalksSaveToCalterix;

/**
 * Created on first use and then shared by every upload this view starts.
 */
private GOinEvent resultEvent;

public SaveCalibrationView(Context context) {
super(context);
}

public SaveCalibrationView(Context context, AttributeSet attrs) {
super(context, attrs);
}

@Override
public void notify(Object sender, Object tag) {
}

/**
 * Files are looked up under GOinData/LOC_<locationId> on external storage. If storage is not
 * mounted, sdPath stays null, and the folder then resolves as a relative path. Each matching file
 * gets its own DataUploader running asynchronously.
 */
private void sendSavedToCalterix(String filter, String name) {
	GOinGlobalData gd = GOinGlobalData.getInstance();
	File sdPath = null;
	Integer locationId =gd.getActiveLocationID();
	try {
		String state = Environment.getExternalStorageState(); 
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory();
		}
	}
	catch (Exception ex) {
		ex.getMessage();
	}

	Context ct = getContext();
	// The cast requires the view's context to be an Activity, or it throws ClassCastException.
	Activity activity = (Activity)ct;
	if (resultEvent==null) {
		resultEvent = new GOinEvent();
	}
	File goInDir = new File(sdPath, "GOinData");
	File locDir = new File(goInDir, String.format("LOC_%d", locationId));
	if (locDir.exists()) {
		String[] dirList = locDir.list();
		if (dirList != null) {
			// upload every file whose name starts with the filter
			for (String sn : dirList) {
				// The match is a plain prefix test, so a filter of "walk" accepts both "walk1.dat"
				// and "walkX".
				boolean matchesFilter = sn.startsWith(filter, 0);
				if (matchesFilter) {
					File uploadFile = new File(locDir, sn);
					DataUploader dataUploader = new DataUploader(resultEvent, locationId, name, 1, uploadFile);
					dataUploader.startAsync();
				}
			}
		}
	}
}

/**
 * Builds a YYYYMMDD_HHMMSS stamp. Time.month counts from 0, so 1 is added, and month index 0
 * prints as "01".
 */
private static String genTimeTextNow() {
Time t = new Time();
t.setToNow();
int y = t.year;
int m = t.month+1;
int d = t.monthDay;
int h = t.hour;
int min = t.minute;
int s = t.second;
return String.format("%04d%02d%02d_%02d%02d%02d", y,m,d,h,min,s);
}

private void calibrationApplyAndSendToCalterix() {
Context ct = getContext();
Activity activity= (Activity)ct;
if (resultEvent==null) {
	resultEvent = new GOinEvent();
}
// Uses the UPLOAD_CALIB mode of WifiMapUploader and reports to the shared resultEvent.
WifiMapUploader wifiMapUploader = new WifiMapUploader(resultEvent, WifiMapUploader.UPLOAD_CALIB);
wifiMapUploader.startAsync();
}

@Override
protected void onFinishInflate() {
buttonCancel = (Button) findViewById(R.id.buttonCancelSend);
buttonCalibApply = (Button) findViewById(R.id.buttonApplyCalibration);
buttonCalibApply.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	}
});
buttonCalibApplyAndSendToCalterix = (Button)findViewById(R.id.buttonApplyCalibrationAndSendToCalterix);
buttonCalibApplyAndSendToCalterix.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	}
});
buttonCalibApplyAndSaveToSdCard = (Button)findViewById(R.id.buttonApplyCalibrationAndSaveToSdCard);
buttonCalibApplyAndSaveToSdCard.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	}
});

buttonCalibSaveToCalterix = (Button)findViewById(R.id.buttonCalibrationSendSavedToCalterix);
buttonCalibSaveToCalterix.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	}
});
buttonWalkSendToCalterix = (Button)findViewById(R.id.buttonWalkSendToCalterix);
buttonWalkSendToCalterix.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	}
});
buttonWalkSaveToSdCard = (Button)findViewById(R.id.buttonWalkSaveToSdCard);
buttonWalkSaveToSdCard.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	}
});
buttonWalksSaveToCalterix = (Button)findViewById(R.id.buttonWalksSendSavedToCalterix);
buttonWalksSaveToCalterix.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	}
});
buttonCancel.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	}
});
}

}
