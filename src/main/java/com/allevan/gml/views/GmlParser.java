/*
 * Turns GML XML read from a stream into element trees with an XmlPullParser: parsePage builds one
 * page, parse builds a collection of pages. Both keep a stack of open elements. Each start tag
 * pushes one element, chosen by tag name and, for element tags, by the style attribute; text goes
 * to the top element if it accepts text. Each end tag pops the top and adds it to the new top,
 * except at the root tag, whose popped element becomes the result. Interactive elements are wired
 * to the given var provider and event handler and linked to the page currently being built. A
 * failure while reading yields an empty page or pages object.
 */
package com.allevan.gml.views;

import com.allevan.gml.atomic.GmlAtomHeader;
import com.allevan.gml.atomic.GmlAtomLabel;
import com.allevan.gml.atomic.GmlAtomOnclick;
import com.allevan.gml.atomic.GmlAtomText;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.gml.elements.GmlElemButton;
import com.allevan.gml.elements.GmlElemComment;
import com.allevan.gml.elements.GmlElemDescription;
import com.allevan.gml.elements.GmlElemElement;
import com.allevan.gml.elements.GmlElemGroup;
import com.allevan.gml.elements.GmlElemLink;
import com.allevan.gml.elements.GmlElemPage;
import com.allevan.gml.elements.GmlElemPages;
import com.allevan.interfaces.IGmlElemPageSupport;
import com.allevan.interfaces.IGmlEventHandler;
import com.allevan.interfaces.IGmlParserElementGenerator;
import com.allevan.interfaces.IText;
import com.allevan.interfaces.IVarProvider;
import com.allevan.log.GOinLog;

import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods and constants; each call builds its own parser and stack, so nothing
 * is shared between calls.
 */
public abstract class GmlParser {
	private static final String DEBUG_TAG = "GmlParser";
	/**
	 * Tag names are compared with equals against parser.getName(), so matching is case-sensitive.
	 */
	private static final String TAG_COMMENT = "comment";
	private static final String TAG_ELEMENT = "element";
	private static final String TAG_GROUP = "group";
	private static final String TAG_HEADER = "header";
	private static final String TAG_BUTTON = "button";
	private static final String TAG_LABEL = "label";
	private static final String TAG_TEXT = "text";
	private static final String TAG_ONCLICK = "onclick";
	private static final String TAG_PAGES = "pages";
	private static final String TAG_PAGE = "page";

	/**
	 * Expects a document rooted at a page tag: the element popped at the page end tag becomes the
	 * result instead of being added to a parent. Returns null if no page end tag is reached, and
	 * an empty GmlElemPage if reading or building fails. elementGenerator may be null, in which
	 * case every element tag of another style becomes a plain GmlElemElement.
	 */
	public static GmlElemPage parsePage(InputStream inputStream, IVarProvider iVarProvider, IGmlEventHandler iEventHandler,
			IGmlParserElementGenerator elementGenerator) {
		GmlElemPage page = null;
		// Open elements, innermost on top. Every start-tag branch pushes exactly one entry and
		// each end tag pops one, which keeps the built tree nested like the XML.
		Stack<GmlElemBase> stack = new Stack<GmlElemBase>();
		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			// Last page opened. It is given to links, active labels, buttons, comments and custom
			// elements that implement IGmlElemPageSupport, and is null for such tags that appear
			// before any page tag.
			GmlElemPage currentPage = null;

			// A null encoding lets the parser take it from the stream or the XML declaration.
			parser.setInput(inputStream, null);
			int parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {

				String currentTag;
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					int attrCount = parser.getAttributeCount();
					// A fresh attribute set per start tag, filled with all attributes before the
					// element is built from it and before getStyle reads it.
					GmlAttributes attrs = new GmlAttributes();
					for (int i = 0; i < attrCount; i++) {
						String attrName = parser.getAttributeName(i);
						String attrVal = parser.getAttributeValue(i);
						attrs.put(attrName, attrVal);
					}
					// eigentlicher parser-code
					if (currentTag.equals(TAG_PAGE)) {
						currentPage = new GmlElemPage(attrs);
						stack.push(currentPage);
					} else if (currentTag.equals(TAG_GROUP)) {
						GmlElemGroup elem = new GmlElemGroup(attrs);
						stack.push(elem);
					} else if (currentTag.equals(TAG_ELEMENT)) {
						// The style attribute picks the element class; any style other than link,
						// active label or description goes to the generator if one is given.
						int style = attrs.getStyle();
						switch (style) {
						case GmlAttributes.STYLE_LINK: // Link
							GmlElemLink elem = new GmlElemLink(attrs);
							elem.setElemDataBinder(iVarProvider);
							elem.setElemEventHandler(iEventHandler);
							elem.setPage(currentPage);
							stack.push(elem);
							break;
						case GmlAttributes.STYLE_ACTIVE_LABEL_TEXT: // Active-Label
							GmlElemActiveLabel elemActiveLabel = new GmlElemActiveLabel(currentPage, attrs);
							elemActiveLabel.setElemDataBinder(iVarProvider);
							elemActiveLabel.setElemEventHandler(iEventHandler);
							stack.push(elemActiveLabel);
							break;
						case GmlAttributes.STYLE_DESCRIPTION: //description ( mehrere zeilen )
							GmlElemDescription elemDescription = new GmlElemDescription(attrs);
							elemDescription.setElemDataBinder(iVarProvider);
							elemDescription.setElemEventHandler(iEventHandler);
							stack.push(elemDescription);
							break;
						default:
							
							if(elementGenerator == null)
							{
								GmlElemElement elemElement = new GmlElemElement(attrs);
								elemElement.setElemDataBinder(iVarProvider);
								elemElement.setElemEventHandler(iEventHandler);
								stack.push(elemElement);
							}
							else
							{
								// A generator may return null to decline; the tag then falls back
								// to a plain GmlElemElement, so the stack still gets exactly one
								// entry.
								GmlElemBase customElement = elementGenerator.createElement(attrs);
								if(customElement != null)
								{
									// Only custom elements implementing IGmlElemPageSupport
									// receive the current page; the others get the binder and
									// handler only.
									if(customElement instanceof IGmlElemPageSupport)
									{
										IGmlElemPageSupport pageSupport = (IGmlElemPageSupport) customElement;
										pageSupport.setPage(currentPage);
									}
									
									customElement.setElemDataBinder(iVarProvider);
									customElement.setElemEventHandler(iEventHandler);
									stack.push(customElement);
								}
								else
								{
									GmlElemElement elemElement = new GmlElemElement(attrs);
									elemElement.setElemDataBinder(iVarProvider);
									elemElement.setElemEventHandler(iEventHandler);
									stack.push(elemElement);
								}
							}
							break;
						}
						// TODO ... weitere Elemente...
					} else if (currentTag.equals(TAG_BUTTON)) {
						GmlElemButton elem = new GmlElemButton(currentPage, attrs);
						elem.setElemDataBinder(iVarProvider);
						elem.setElemEventHandler(iEventHandler);
						stack.push(elem);
					} else if (currentTag.equals(TAG_COMMENT)) {
						GmlElemComment elem = new GmlElemComment(currentPage, attrs);
						elem.setElemDataBinder(iVarProvider);
						elem.setElemEventHandler(iEventHandler);
						stack.push(elem);
					} else if (currentTag.equals(TAG_HEADER)) {
						// Header, label and onclick atoms get no data binder or event handler,
						// unlike the element, button and comment tags.
						GmlAtomHeader elem = new GmlAtomHeader(attrs);
						stack.push(elem);
					}else if (currentTag.equals(TAG_LABEL)) {
						GmlAtomLabel elem = new GmlAtomLabel(attrs);
						stack.push(elem);
					} else if (currentTag.equals(TAG_TEXT)) {
						GmlAtomText elem = new GmlAtomText(attrs);
						// replaceText runs as soon as the tag opens, before the tag's own text
						// content arrives in a later TEXT event.
						elem.replaceText(iVarProvider);
						stack.push(elem);
					} else if (currentTag.equals(TAG_ONCLICK)) {
						GmlAtomOnclick elem = new GmlAtomOnclick(attrs);
						stack.push(elem);
					} else // fuer Elemente, die (noch) nicht definiert sind,
							// einen leeren Container einhaengen. Dieser tut
							// nichts (ausser dem bequemen popp()en zu
							// ermoeglichen...
					{
						// Unknown tags still push a placeholder so their end tag has something to
						// pop; it is then added to the parent like any other element.
						GmlElemBase base = new GmlElemBase();
						stack.push(base);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.TEXT:
					// The text goes to the innermost open element only if it implements IText, and
					// is dropped otherwise. next() also reports whitespace between tags as TEXT,
					// so such an element can receive those segments too.
					String text = parser.getText();
					// insert text...
					GmlElemBase elem = stack.peek();
					if (elem instanceof IText) {
						((IText) elem).setText(text);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.END_TAG:
					currentTag = parser.getName();
					GmlElemBase element;
					//wenn page kommt, muss das pop()ing gestoppt werden!
					if (currentTag.equals(TAG_PAGE)) {
						element = stack.pop();
						if (element instanceof GmlElemPage) {
							page = (GmlElemPage) element;
						}
					} else {
						// Pops the finished element and attaches it to its parent. If nothing is
						// left below it, peek throws and the catch returns an empty page.
						element = stack.pop();
						GmlElemBase container = stack.peek();
						container.add(element);
					}
					break;
				}
				parserEvent = parser.next();
			}
		} catch (Exception err) {
			err.getMessage();
			// Any failure, malformed XML included, discards the partial tree and returns an empty
			// page without the log line below.
			page = new GmlElemPage();
			return page;
		}

		// page is null here only if no page end tag was reached.
		if (page == null)
			GOinLog.d(DEBUG_TAG, "Page not found");
		
		else 
			GOinLog.d(DEBUG_TAG, "Page found" + page.getPageID() );

		return page;
	}
	
	/**
	 * Same walk as parsePage, but rooted at a pages tag. Page end tags take the general path, so
	 * each page is added to the pages container, and the element popped at the pages end tag is
	 * the result. Returns null if no pages tag appears, and an empty GmlElemPages on failure.
	 */
	public static GmlElemPages parse(InputStream inputStream, IVarProvider iVarProvider, IGmlEventHandler iEventHandler,
			IGmlParserElementGenerator elementGenerator) {
		GmlElemPages pages = null;
		Stack<GmlElemBase> stack = new Stack<GmlElemBase>();
		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			GmlElemPage currentPage = null;

			parser.setInput(inputStream, null);
			int parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {

				String currentTag;
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					int attrCount = parser.getAttributeCount();
					GmlAttributes attrs = new GmlAttributes();
					for (int i = 0; i < attrCount; i++) {
						String attrName = parser.getAttributeName(i);
						String attrVal = parser.getAttributeValue(i);
						attrs.put(attrName, attrVal);
					}
					// eigentlicher parser-code
					if (currentTag.equals(TAG_PAGES)) {
						// Kept as soon as the tag opens; the pages end tag assigns it again from
						// the popped element.
						pages = new GmlElemPages(attrs);
						stack.push(pages);
					} else if (currentTag.equals(TAG_PAGE)) {
						// currentPage switches at each page tag, so later links and buttons refer
						// to the page they appear in.
						currentPage = new GmlElemPage(attrs);
						stack.push(currentPage);
					} else if (currentTag.equals(TAG_GROUP)) {
						GmlElemGroup elem = new GmlElemGroup(attrs);
						stack.push(elem);
					} else if (currentTag.equals(TAG_ELEMENT)) {
						// Same style dispatch as in parsePage, with the same generator fallback.
						switch (attrs.getStyle()) {
						case GmlAttributes.STYLE_LINK: // Link
							GmlElemLink elem = new GmlElemLink(attrs);
							elem.setElemDataBinder(iVarProvider);
							elem.setElemEventHandler(iEventHandler);
							elem.setPage(currentPage);
							stack.push(elem);
							break;
						case GmlAttributes.STYLE_ACTIVE_LABEL_TEXT: // Active-Label
							GmlElemActiveLabel elemActiveLabel = new GmlElemActiveLabel(currentPage, attrs);
							elemActiveLabel.setElemDataBinder(iVarProvider);
							elemActiveLabel.setElemEventHandler(iEventHandler);
							stack.push(elemActiveLabel);
							break;
						case GmlAttributes.STYLE_DESCRIPTION: //description ( mehrere zeilen )
							GmlElemDescription elemDescription = new GmlElemDescription(attrs);
							elemDescription.setElemDataBinder(iVarProvider);
							elemDescription.setElemEventHandler(iEventHandler);
							stack.push(elemDescription);
							break;
						default:
							if(elementGenerator == null)
							{
								GmlElemElement elemElement = new GmlElemElement(attrs);
								elemElement.setElemDataBinder(iVarProvider);
								elemElement.setElemEventHandler(iEventHandler);
								stack.push(elemElement);
							}
							else
							{
								GmlElemBase customElement = elementGenerator.createElement(attrs);
								if(customElement != null)
								{
									if(customElement instanceof IGmlElemPageSupport)
									{
										IGmlElemPageSupport pageSupport = (IGmlElemPageSupport) customElement;
										pageSupport.setPage(currentPage);
									}
									
									customElement.setElemDataBinder(iVarProvider);
									customElement.setElemEventHandler(iEventHandler);
									stack.push(customElement);
								}
								else
								{
									GmlElemElement elemElement = new GmlElemElement(attrs);
									elemElement.setElemDataBinder(iVarProvider);
									elemElement.setElemEventHandler(iEventHandler);
									stack.push(elemElement);
								}
							}
							break;
						}
						// TODO ... weitere Elemente...
					} else if (currentTag.equals(TAG_BUTTON)) {
						GmlElemButton elem = new GmlElemButton(currentPage, attrs);
						elem.setElemDataBinder(iVarProvider);
						elem.setElemEventHandler(iEventHandler);
						stack.push(elem);
					} else if (currentTag.equals(TAG_COMMENT)) {
						GmlElemComment elem = new GmlElemComment(currentPage, attrs);
						elem.setElemDataBinder(iVarProvider);
						elem.setElemEventHandler(iEventHandler);
						stack.push(elem);
					} else if (currentTag.equals(TAG_HEADER)) {
						GmlAtomHeader elem = new GmlAtomHeader(attrs);
						stack.push(elem);
					}else if (currentTag.equals(TAG_LABEL)) {
						GmlAtomLabel elem = new GmlAtomLabel(attrs);
						stack.push(elem);
					} else if (currentTag.equals(TAG_TEXT)) {
						GmlAtomText elem = new GmlAtomText(attrs);
						elem.replaceText(iVarProvider);
						stack.push(elem);
					} else if (currentTag.equals(TAG_ONCLICK)) {
						GmlAtomOnclick elem = new GmlAtomOnclick(attrs);
						stack.push(elem);
					} else // fuer Elemente, die (noch) nicht definiert sind,
							// einen leeren Container einhaengen. Dieser tut
							// nichts (ausser dem bequemen popp()en zu
							// ermoeglichen...
					{
						GmlElemBase base = new GmlElemBase();
						stack.push(base);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					// insert text...
					GmlElemBase elem = stack.peek();
					if (elem instanceof IText) {
						((IText) elem).setText(text);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.END_TAG:
					currentTag = parser.getName();
					GmlElemBase element;
					//wenn pages kommt, muss das pop()ing gestoppt werden!
					if (currentTag.equals(TAG_PAGES)) {
						element = stack.pop();
						if (element instanceof GmlElemPages) {
							pages = (GmlElemPages) element;
						}
					} else {
						element = stack.pop();
						// For <pages><page/></pages>, the page's end tag pops the page and adds it
						// to the pages element beneath it.
						stack.peek().add(element);
					}
					break;
				}
				parserEvent = parser.next();
			}
		} catch (Exception err) {
			err.getMessage();
			// On failure the partially built pages are discarded and an empty container is
			// returned.
			pages = new GmlElemPages();
		}

		return pages;
	}
}
