/*
 * Holds an ordered list of 2D points and writes or reads it as a count followed by each point.
 */
package com.allevan.data;

import com.allevan.interfaces.ISerialize;

import java.io.IOException;
import java.util.ArrayList;

public class Points2D implements ISerialize {
	public final short THIS_SERIALIZE_VERSION = -1;

	private ArrayList<Pos2D> points;

  public Points2D() {
    points = new ArrayList<Pos2D>();
  }

	public ArrayList<Pos2D> getPoints() {
		return points;
	}
	
	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public boolean serialize(Serializer ser) {
		// Results are combined with &=, so writing continues after a failed write but the overall
		// result stays false.
		boolean bOk = true;

		int count = points.size();
		bOk &= ser.writeCount(count);
		for (int i=0; i<count; i++) {
			Pos2D p = points.get(i);
			bOk &= ser.writePoint(p);
		}

		return bOk;
	}

	@Override
	public boolean deserialize(Deserializer ser) {
		boolean result = false;
    try {
			int count = ser.readCount();
			points = new ArrayList<Pos2D>();
			for(int i=0; i<count; i++) {
				Pos2D point  = ser.readPoint();
        points.add(point);
      }
      result = true;
    } catch (IOException e) {
		}
    return result;
	}

  public void add(Pos2D point) {
    points.add(point);
  }
}
