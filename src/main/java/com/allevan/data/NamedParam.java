/*
 * Pairs a string key with a boxed value of one of four kinds. It can read itself from a stream in
 * which the key arrives as an integer id that is looked up in a DictionaryIntToString.
 */
package com.allevan.data;

public class NamedParam {
  public static final byte VALUE_TYPE_INT32 = 1;
  public static final byte VALUE_TYPE_STRING = 2;
  public static final byte VALUE_TYPE_BOOLEAN = 3;
  public static final byte VALUE_TYPE_FLOAT = 4;

  private String key;
  private Object value;

  public NamedParam(String key, Object value) {
    this.key = key;
    this.value = value;
  }
  public NamedParam(String key, boolean value) {
    this.key = key;
    this.value = new Boolean(value);
  }
  public NamedParam(String key, String value) {
    this.key = key;
    this.value = value;
  }
  public NamedParam() {
    key="???";
    value=0;
  }
  public NamedParam(String key, float value) {
    this.key = key;
    this.value = new Float(value);
  }
  public Object getValue() {
    return value;
  }
  /**
   * Each typed getter throws a plain Exception when the stored value is of another type; for
   * instance, getValueFloat fails after the default constructor, whose value is an Integer 0.
   */
  public Boolean getValueBoolean()  throws Exception {
    if (!(value instanceof Boolean)) throw new Exception();
    Boolean b = (Boolean)value;
    return b.booleanValue();
  }
  public String getValueString() throws Exception {
    if (!(value instanceof String)) throw new Exception();
    String s = (String)value;
    return s.toString();
  }
  public Float getValueFloat() throws Exception{
    if (!(value instanceof Float)) throw new Exception();
    Float f = (Float)value;
    return f.floatValue();
  }

  /**
   * The stream layout is an int key id, one type byte, then the payload for that type. An id
   * missing from dict or any read error returns false. An unknown type byte also returns false,
   * though the key has already been replaced by then.
   */
  public boolean deserialize(Deserializer des, DictionaryIntToString dict) {
    boolean result = false;
    try {
      int id = des.readInt();
      if (!dict.containsKey(id)) throw new Exception();
      key = dict.get(id);

      byte type = des.readByte();
      int val; boolean b; float f;
      switch (type) {
        case VALUE_TYPE_INT32:
          val = des.readInt();
          value = new Integer(val);
          break;
        case VALUE_TYPE_STRING:
          value = des.readString();
          break;
        case VALUE_TYPE_BOOLEAN:
          b = des.readBoolean();
          value = new Boolean(b);
          break;
        case VALUE_TYPE_FLOAT:
          f = des.readFloat();
          value = new Float(f);
          break;
        default:
          return result;
      }
      result = true;
    } catch (Exception e) {
    }

    return result;
  }
}
