/*
 * One timestamped pressure value in a recorded walk, written as a single XML element by toXML and
 * read back from that text by parsePressureServerWalkItem.
 */
package com.allevan.location.pressure.scanner;

import com.allevan.serversimulation.ServerWalkItem;

public class PressureWalkItem extends ServerWalkItem {

	private static final String QUOTE_BLANK = "\" ";
	private static final String TIMESTAMP = "timestamp=\"";
	private static final String PRESSURE_VALUE = "value=\"";

	public PressureWalkItem()
	{
		// The superclass is built with its no-argument constructor, so the timestamp is whatever
		// that sets.
		this.pressureValue = 0.0f;
	}

	public PressureWalkItem(long timestamp, float pressureValue)
	{
		super(timestamp);
		this.pressureValue = pressureValue;
	}
	
	private float pressureValue;
	
	public float getPressureValue()
	{
		return this.pressureValue;
	}

	public void setPressureValue(float f)
	{
		this.pressureValue = f;
	}

	@Override
	public String toXML()
	{		
		//<pressure timestamp="67722960" value="100.666666666666666667" />
		String retVal;
	  // Concatenation writes the float via Float.toString, a form that Double.parseDouble in the
	  // parser accepts.
	  retVal = "<pressure "+ TIMESTAMP  + timestamp + QUOTE_BLANK + PRESSURE_VALUE + pressureValue + "\" />";
		return retVal;
	}
	
	@Override
	public String toString()
	{
		return this.toXML();
	}

	
	/**
	 * The entities &gt; and &lt; are decoded first so that escaped XML parses. Malformed numbers
	 * throw NumberFormatException.
	 */
	public static PressureWalkItem parsePressureServerWalkItem(String s)
	{
		  String s1 = s;

		    s1 = s1.replace("&gt;", ">");
		    s1 = s1.replace("&lt;", "<");

		    String strTimestamp = getParamValue(s1, TIMESTAMP);
		    String strPressureValue = getParamValue(s1, PRESSURE_VALUE);
		    
		    long timestamp = Long.parseLong(strTimestamp);
		    // Parsed as double and then narrowed to float to match the field.
		    float pressureValue = (float) Double.parseDouble(strPressureValue);
		    
		    return new PressureWalkItem(timestamp,pressureValue);
	}

}
