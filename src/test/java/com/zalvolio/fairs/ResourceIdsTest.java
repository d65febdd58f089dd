/*
 * Checks that ids from the app's R class, the com.allevan library's R and the as2014 R each
 * resolve to their own entry names in the single resource table of the Robolectric application.
 */
package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void givenRClassesResolveToTheirNamesInTheResourceTable() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
		assertEquals("hello", res.getResourceEntryName(com.allevan.R.string.hello));
		assertEquals("AppTheme", res.getResourceEntryName(com.zalvolio.fairs.as2014.R.style.AppTheme));
		assertEquals("webView", res.getResourceEntryName(R.id.webView));
	}
}
