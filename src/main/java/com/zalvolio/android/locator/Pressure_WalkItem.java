/*
 * Simulated-walk entry carrying one pressure value. toXML writes it as a <pressure timestamp="..."
 * value="..." /> element, and parsePressureServerWalkItem reads it back.
 */
package com.zalvolio.android.locator;

class Pressure_WalkItem extends SimuWalkItem {
	
   private static final String TIMESTAMP = "timestamp=\"";
   private static final String PRESSURE_VALUE = "value=\"";
   private static final String QUOTE_BLANK = "\" ";

   private float pressureValue;
	
   public Pressure_WalkItem() {
	   this.pressureValue = 0;  
   }
	
   public Pressure_WalkItem(long timestamp,float pressureValue) {
	   super(timestamp);
	   this.pressureValue = pressureValue;  
   }
		   
   public float getPressureValue() {return this.pressureValue; }
   public void setPressureValue(float value) { this.pressureValue = value; }
   
   public String toXML() {
       // timestamp is the field inherited from SimuWalkItem.
       return "<pressure "+
		      TIMESTAMP+
		      timestamp+
		      "\""+
		      " value=\"" +
		      this.pressureValue+
		      QUOTE_BLANK+
		      "/>";
   }
   
   public String toString() {
	   return this.toXML();
   }
   
   /**
    * parse a Simu WalkItem / Locator3D
    * @param str
    * @return
    */
   public static Pressure_WalkItem parsePressureServerWalkItem(String str) {
	  // Unescapes &gt; and &lt; before extracting the quoted timestamp and value attributes; a
	  // non-numeric attribute makes Long.parseLong or Double.parseDouble throw
	  // NumberFormatException.
	  str = str.replace("&gt;", ">");
	  str = str.replace("&lt;","<");
	  
	  String strTimestamp     = SimuWalkItem.getParamValue(str,TIMESTAMP);
	  String strPressureValue = SimuWalkItem.getParamValue(str,PRESSURE_VALUE);
			   
	  long   timestamp     = Long.parseLong(strTimestamp);
	  float  pressureValue = (float)Double.parseDouble(strPressureValue);
		  
	  return new Pressure_WalkItem(timestamp, pressureValue);
   }

}
