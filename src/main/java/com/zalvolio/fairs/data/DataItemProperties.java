/*
 * Property keys used to read and write DataItem properties, for example when sorting, stamping
 * kinds or building search hashes. Most values are upper case, but several are mixed case, and
 * each key has to be used exactly as written here.
 */
package com.zalvolio.fairs.data;

public class DataItemProperties
{
	/**
	 * Set on every item of a collection by DataItemTools.applyKind.
	 */
	public static final String Kind = "KIND";
  public static final String Dist = "DIST";
  public static final String DistSort = "DISTSORT";
	public static final String Name = "NAME";
	public static final String FullName = "FULLNAME";
	public static final String Stand = "STAND";
	public static final String Building = "BUILDING";
	public static final String ColorIndex = "COLORINDEX";
	public static final String Description = "Description";
	public static final String LinkedUID = "LINKEDUID";
	public static final String Image = "Image";
  public static final String Images = "Images";
	public static final String HighlightedImage = "HighlightedImage";
	public static final String Logo = "LOGO";
	public static final String Url = "URL";
	public static final String FullTime = "FULLTIME";
	public static final String DayID = "DAYID";
	public static final String Company = "COMPANY";
	/**
	 * Only the presence of this property is checked: DataInitializer adds any exhibitor that has
	 * it to the favourites.
	 */
	public static final String Highlighted = "Highlighted";
	public static final String Category = "CATEGORY";
	public static final String CategoryID = "CATEGORYID";
	public static final String CategorySort = "CATEGORYSORT";
}
