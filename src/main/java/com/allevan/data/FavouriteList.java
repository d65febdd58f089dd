/*
 * Keeps one process-wide list of favourite objects, each implementing ISerialize, saves it to
 * favourites.dat in the app root directory, and notifies registered handlers after changes. add,
 * remove, clear and fireChanged each rewrite the whole file through save and then fire an event,
 * while load reads the file back through deserialize. The stream holds a version and a count, then
 * for each entry its class name followed by that entry's own serialized data. Reading rebuilds
 * each entry by reflection. Most methods synchronize on the single instance, so list edits and
 * file writes do not interleave.
 */
package com.allevan.data;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinFileDirs;
import com.allevan.interfaces.IGOinEvent;
import com.allevan.interfaces.IGOinEventHandler;
import com.allevan.interfaces.IPersistent;
import com.allevan.interfaces.ISerialize;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class FavouriteList implements IPersistent, ISerialize, IGOinEvent {
  private static final String FILE_FAVOURITES = "favourites.dat";

	private static FavouriteList instance = null;

  /**
   * Creates the single instance lazily on the first call; the private constructor makes this the
   * only way to get one.
   */
  public static FavouriteList getInstance() {
    if (instance == null) {
      FavouriteList.instance = new FavouriteList();
    }
    return FavouriteList.instance;
  }

  //////////////////////////////////////////////////////////////////////////////////

  private ArrayList<Object> list = new ArrayList<Object>();
  private GOinEvent event = new GOinEvent();

	private FavouriteList() {
	}

  @Override
  public void registerEventHandler(IGOinEventHandler handler) {
    event.register(handler);
  }

  @Override
  public void unregisterEventHandler(IGOinEventHandler handler) {
    event.unregister(handler);
  }

  @Override//ISerialize
  public synchronized boolean deserialize(Deserializer des) {
    boolean result = false;
    try {
      list.clear();
      if (des.readAndTestVersion(getSerializeVersion())) {
        int count = des.readCount();
        for (int i=0; i<count; i++) {
          // Null arrays passed to getConstructor and newInstance are treated as empty, which
          // selects the no-argument constructor.
          Class<?>[] classParm =null;
          Object[] objectParm =null;
          String name=des.readString();
          Class<?> clazz=Class.forName(name);
          Constructor<?> constructor= clazz.getConstructor(classParm);
          Object obj=constructor.newInstance(objectParm);
          ISerialize iSerialize = ((ISerialize)obj);
          iSerialize.deserialize(des);
          list.add(iSerialize);
        }
        result = true;
      }
    } catch (Exception e) {
    }
    return result;
  }

  @Override//ISerialize
  public synchronized boolean serialize(Serializer ser) {
    boolean result = false;
    try {
      ser.writeVersion(getSerializeVersion());

      int count = list.size();
      ser.writeCount((short)count);
      for(int i=0;i<count;i++) {
		    Object o=list.get(i);
				String name=o.getClass().getName();
				ser.writeString(name);
				ISerialize iSer = ((ISerialize)o);
        iSer.serialize(ser);
      }

      ser.close();
      result = true;
    } catch (Exception e) {
      String errmsg = e.getMessage();
    }
    return result;
  }

	@Override
  public short getSerializeVersion() {
    return 1;
  }

  //////////////////////////////////////////////////////////////////////////////////

  public synchronized Object[] getObjectList() {
    Object result[] = new Object[list.size()];
    for (int i=0; i<list.size(); i++) {
      result[i] = list.get(i);
    }
    return result;
  }
  
  /**
   * Puts newObj at the index of the first element equal to oldObj, keeping list order; if oldObj
   * is absent, nothing changes. Unlike add and remove, it neither saves nor fires an event.
   */
  public synchronized void replace(Object oldObj, Object newObj) {
      int indOldObj = list.indexOf(oldObj);
      if (indOldObj >= 0) {
          list.remove(indOldObj);
          list.add(indOldObj, newObj);
      }
  }
  public synchronized void add(Object obj) {
    // Objects that do not implement ISerialize are ignored, since serialize casts every entry to
    // ISerialize.
    if (obj instanceof ISerialize) {
      try {
        list.add(obj);
        save();
        event.fireEvent(this, obj);
      } catch (Exception e) {
        String msg = e.getMessage();
      }
    }
  }
  public synchronized void remove(Object obj) {
    list.remove(obj);
    save();
    event.fireEvent(this, obj);
  }
  public synchronized void fireChanged() {
    save();
    event.fireEvent(this, null);
  }
  public synchronized void clear() {
    list.clear();
    save();
    event.fireEvent(this, null);
  }
  public synchronized boolean contains(Object obj) {
    return list.contains(obj);
  }

  //////////////////////////////////////////////////////////////////////////////////

  @Override
  public synchronized boolean save() {
    try {
			// Moves any existing file to a .bak copy before writing, so a failed write can restore
			// the previous contents.
			File f = new File(GOinFileDirs.getInstance().getRootDir(), FILE_FAVOURITES);
			File fbak = new File(GOinFileDirs.getInstance().getRootDir(), FILE_FAVOURITES+".bak");
			if (f.exists())
				f.renameTo(fbak);

			try {
				f.createNewFile();

				FileOutputStream stream = new FileOutputStream(f);
				DataOutputStream dataStream = new DataOutputStream(stream);
				Serializer ser = new Serializer(dataStream);
				boolean written = serialize(ser);
				dataStream.close();
				// A false result from serialize becomes an IOException so that it takes the same
				// rollback path as a write error.
				if (!written)
					throw new IOException("favourites could not be serialized");
			} catch (IOException e) {
				// Rollback drops the partial new file and renames the backup back; the finally
				// block then finds no backup unless that rename failed.
				f.delete();
				if (fbak.exists())
					fbak.renameTo(f);
				return false;
			} finally {
				// On success the backup is no longer needed and is deleted here.
				if (fbak.exists())
					fbak.delete();
			}
    } catch (Exception e) {
      String errmsg = e.getMessage();
    }
    return true;
  }

  @Override
  public boolean load() {
    boolean result = false;

		File f = new File(GOinFileDirs.getInstance().getRootDir(), FILE_FAVOURITES);
		try {
			FileInputStream stream = new FileInputStream(f);
			DataInputStream dataStream = new DataInputStream(stream);
			Deserializer des = new Deserializer(dataStream);
			result = deserialize(des);
			dataStream.close();
		} catch (IOException e) {
      return result;
		}

    event.fireEvent(this, null);

    return result;
  }
}
