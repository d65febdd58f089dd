/*
 * A sorted map from attribute name to string value, with typed accessors that return "", false or
 * STYLE_UNKNOWN when an attribute is missing.
 */
package com.allevan.gml.base;

import java.util.TreeMap;

public class GmlAttributes extends TreeMap<String, String> {
	
	/**
	 * These are the codes that getStyle returns; -1 means the style name is missing or not
	 * recognised.
	 */
	public static final int STYLE_UNKNOWN = -1;
	public static final int STYLE_LINK = 1;
	public static final int STYLE_ACTIVE_LABEL_TEXT = 2;
	public static final int STYLE_DESCRIPTION = 3;
	
	
	private static final String ATTRIB_TITLE = "title";
	private static final String ATTRIB_PAGE_ID = "pageid";
	private static final String ATTRIB_COMMAND_ID = "commandid";
	private static final String ATTRIB_STYLE = "style";
	private static final String ATTRIB_ACTIVE = "active";
	private static final String ATTRIB_DATA_BINDING = "databinding";
	private static final String ATTRIB_CONDITION = "condition";

	private static final String KEY_STYLE_LINK = "link";
	private static final String KEY_STYLE_ACTIVE_LABEL_TEXT = "active_label_text";
	private static final String KEY_STYLE_DESCRIPTION = "description";
	
	public String getCondition() {
		if (containsKey(ATTRIB_CONDITION))
			return get(ATTRIB_CONDITION);
		else
			return "";
	}

	/**
	 * Only "true" in any letter case gives true; e.g. "TRUE" gives true, while "yes" or "1" gives
	 * false.
	 */
	public boolean getActive() {
		if (!containsKey(ATTRIB_ACTIVE))
			return false;
		return get(ATTRIB_ACTIVE).equalsIgnoreCase("true");
	}
	
	public String getDataBinding() {
		if (containsKey(ATTRIB_DATA_BINDING))
			return get(ATTRIB_DATA_BINDING);
		else
			return "";
	}
	
	public String getTitle() {
		if (containsKey(ATTRIB_TITLE))
			return get(ATTRIB_TITLE);
		else
			return "";
	}

	public String getStyleName() {
		if (containsKey(ATTRIB_STYLE))
			return get(ATTRIB_STYLE);
		else
			return "";
	}
	
	/**
	 * The style name must match exactly, including case; e.g. "link" gives STYLE_LINK, while
	 * "Link" or a missing style gives STYLE_UNKNOWN.
	 */
	public int getStyle() {
		String s = getStyleName();
		if (s.equals(KEY_STYLE_LINK))
			return STYLE_LINK;
		else if (s.equals(KEY_STYLE_ACTIVE_LABEL_TEXT))
			return STYLE_ACTIVE_LABEL_TEXT;
		else if (s.equals(KEY_STYLE_DESCRIPTION))
			return STYLE_DESCRIPTION;
		return STYLE_UNKNOWN;
	}

}
