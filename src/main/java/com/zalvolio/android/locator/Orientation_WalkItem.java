package com.zalvolio.android.locator;

/**
 * @class Orientation_WalkItem
 * 
 * Aufgabe: Klasse zur Speicherung der begangenen Orientation-Werte
 * 
 */


class Orientation_WalkItem extends SimuWalkItem {

    private static final String TIMESTAMP = "timestamp=\"";
    private static final String ORIENTATION_VALUE = "value=\"";
    private static final String QUOTE_BLANK = "\" ";

    private float orientationValue;

    public Orientation_WalkItem() {
        super();
        this.orientationValue = 0.0f;
    }

    public Orientation_WalkItem(long timestamp, float orientationValue) {
        super(timestamp);
        this.orientationValue = orientationValue;
    }

    public float getOrientationValue() {
        return orientationValue;
    }

    public void setOrientationValue(float value) {
        orientationValue = value;
    }

    @Override
    public String toXML() {
        // For example, timestamp 1000 and value 90.0 give <orientation timestamp="1000" value="90.0"
        // />.
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<orientation ");
        xmlBuilder.append(TIMESTAMP).append(this.timestamp).append(QUOTE_BLANK);
        xmlBuilder.append(ORIENTATION_VALUE).append(this.orientationValue).append(QUOTE_BLANK);
        xmlBuilder.append("/>");
        return xmlBuilder.toString();
    }


    /** 
     * Liefert den Inhalt der Orientation-Spur als String.
     * @return Orientation-Spur als XML-String
     */
    @Override
    public String toString() {
        return this.toXML();
    }   

    /**
     * Liefert das aus den Parameter-Strings zusammen gesetzte Orientation_WalkItem zurueck.
     * @param rawString String to parse
     * @return Parsed Orientation_WalkItem
     */
    public static Orientation_WalkItem parseOrientationServerWalkItem(String rawString)
    {
        // Entities are unescaped first, so escaped input is read like raw XML.
        String input  = rawString.replace("&gt;", ">");
               input = input.replace("&lt;", "<");

        String strTimestamp     = Pressure_WalkItem.getParamValue(input, TIMESTAMP);
        String strOrientationValue = getParamValue(input, ORIENTATION_VALUE);

        // Malformed numbers throw NumberFormatException. The value is parsed as a double and then
        // narrowed to float.
        long   timestamp      = Long.parseLong(strTimestamp);
        float  orientationValue = (float) Double.parseDouble(strOrientationValue);

        return (new Orientation_WalkItem(timestamp, orientationValue));
    }	
}
