/*
 * Location id and name that are written to a Serializer and read back from a Deserializer in the
 * same order: version, id, name.
 */
package com.zalvolio.android.locator;

class Bundle_LocationInfo implements ISerialize
{
    public  short getSerializeVersion()
    {
        return 1;
    }

    public int getLocationID()
    {
        return locationID;
    }

    public void setLocationID(int locationID)
    {
        this.locationID = locationID;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }

    private int locationID;

    private String locationName;


    public Bundle_LocationInfo()
    {
        locationID = 0;
        locationName = "";
    }


    @Override
    public boolean deserialize(Deserializer des)
    {
        // Any exception from the reader, including one from the version check, yields false.
        // Fields read before the failure keep their new values.
        try
        {
            des.readAndTestVersion(getSerializeVersion());

            locationID = des.readInt();

            locationName = des.readString();

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    @Override
    public boolean serialize(Serializer ser)
    {
        ser.writeVersion(getSerializeVersion());

        ser.writeInt(locationID);
        ser.writeString(locationName);

        return true;
    }

}
