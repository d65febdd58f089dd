package com.allevan.gml.views;

import android.view.View;

import com.allevan.gml.elements.GmlElemPage;
import com.allevan.gml.elements.GmlElemPages;
import com.allevan.interfaces.IGmlInputStreamSourceClient;
import com.allevan.interfaces.IGmlInputStreamSourceProvider;
import com.allevan.interfaces.IGmlPageGroup;
import com.allevan.interfaces.IGmlParserElementGenerator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Loads, caches and builds pages by id. Stream providers are asked in registration order until one
 * returns a stream. That stream is parsed by GmlParser with the inflater's variable provider and
 * event handler. Parsed pages live in a GmlElemPages collection. Before a new page is loaded,
 * tilePages may name a page id to evict, and any layout cached under that id is dropped.
 * getGmlPage, getPageTitle and getPage share this load path; getPage also checks the layout map
 * first.
 */
public class GmlPageGroup implements IGmlPageGroup,
		IGmlInputStreamSourceClient {

	private IGmlParserElementGenerator iElementGenerator;
	private GmlInflater inflater;
	private GmlElemPages pages;
	private TreeMap<String, GmlPage> layouts;
	private ArrayList<IGmlInputStreamSourceProvider> inputStreamProvider;

	public GmlPageGroup(GmlInflater inflater) {
		this.inflater = inflater;
		pages = new GmlElemPages();
		layouts = new TreeMap<String, GmlPage>();
		inputStreamProvider = new ArrayList<IGmlInputStreamSourceProvider>();
	}

	@Override
	public void registerStreamProvider(
			IGmlInputStreamSourceProvider iGmlInputStreamSourceProvider) {
		// Duplicate registrations are ignored, so each provider is asked at most once per lookup.
		if (!inputStreamProvider.contains(iGmlInputStreamSourceProvider))
			inputStreamProvider.add(iGmlInputStreamSourceProvider);
	}

	@Override
	public void unregisterStreamProvider(
			IGmlInputStreamSourceProvider iGmlInputStreamSourceProvider) {
		if (inputStreamProvider.contains(iGmlInputStreamSourceProvider))
			inputStreamProvider.remove(iGmlInputStreamSourceProvider);
	}

	public void setIGmlParserElementGenerator(
			IGmlParserElementGenerator iElementGenerator) {
		this.iElementGenerator = iElementGenerator;
	}

	private GmlElemPage createPageFromStream(String pageId) {
		InputStream inputStream = null;
		// The first non-null stream wins. For example, with providers P1 and P2, if P1 returns
		// null for "help", P2's stream is used.
		for (int i = 0; i < this.inputStreamProvider.size(); i++) {
			inputStream = this.inputStreamProvider.get(i).getInputStream(pageId);
			if (inputStream != null)
				break;
		}
		// Returns null when no provider has the page.
		if (inputStream != null)
			return GmlParser.parsePage(inputStream,
					inflater.getVarProvider(),
					inflater.getGmlEventHandler(), iElementGenerator);
		else
			return null;
	}

	/**
	 * An uncached id triggers eviction then loading. The result is read back through getPageById.
	 */
	public GmlElemPage getGmlPage(String pageID) {
		if (pages.containsPage(pageID) == false) {

			String removePage = pages.tilePages();
			if (removePage != null && layouts.containsKey(removePage)) {
				layouts.remove(removePage);
			}
		
			GmlElemPage page = createPageFromStream(pageID);
			pages.add(page);
		}

		return pages.getPageById(pageID);
	}

	@Override
	public String getPageTitle(String pageID) {
		// Same load path as getGmlPage. A page that could not be loaded yields a null title.
		if (pages.containsPage(pageID) == false) {

			String removePage = pages.tilePages();
			if (removePage != null && layouts.containsKey(removePage)) {
				layouts.remove(removePage);
			}

			GmlElemPage page = createPageFromStream(pageID);
			pages.add(page);

		}

		GmlElemPage page = pages.getPageById(pageID);
		return page==null ? null : page.getTitle();
		
	}
	
	@Override
	public View getPage(String pageID) {

		View view;

		// A cached layout is returned directly. Otherwise the page element is loaded if needed and
		// a new GmlPage is built, or null when the page is unavailable.
		if (layouts.containsKey(pageID)) {
			view = layouts.get(pageID);
		} else {

			if (pages.containsPage(pageID) == false) {

				String removePage = pages.tilePages();
				if (removePage != null && layouts.containsKey(removePage)) {
					layouts.remove(removePage);
				}

				GmlElemPage page = createPageFromStream(pageID);
				pages.add(page);

			}

			GmlElemPage page = pages.getPageById(pageID);
			if (!(page == null))
				view = inflater.inflatePage(page);
			else
				view = null;

		}

		return view;
	}
	


}
