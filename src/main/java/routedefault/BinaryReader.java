package routedefault;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TreeMap;

public final class BinaryReader {
	private BufferedInput source;
	private ByteArrayInputStream stream2;
	private ByteArrayInputStream stream4;
	private ByteArrayInputStream stream8;
	private ByteArrayInputStream stream16;
	private DataInputStream data2;
	private DataInputStream data4;
	private DataInputStream data8;
	private byte[] buffer2;
	private byte[] buffer4;
	private byte[] buffer8;
	private byte[] buffer16;
	
	private long position; // position as real file handles would know where we are
	
	public BinaryReader(DataInputStream stream) {
		this.init(stream);
	}
	
	// opens the file for reading binary data
	public BinaryReader(File file) {		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fis);			
			this.init(dis);
		} catch (FileNotFoundException e) {			
			throw new IllegalArgumentException(e);
		}				
	}
	
	private void init(DataInputStream stream) {		
		source = new BufferedInput(this, stream);
		this.position=0;
		buffer2 = new byte[2];
		buffer4 = new byte[4];
		buffer8 = new byte[8];
		buffer16 = new byte[16];
		stream2 = new ByteArrayInputStream(buffer2); // returns bytes from the array and yet cannot perform IO operations itself 
		data2 = new DataInputStream(stream2);
		stream4 = new ByteArrayInputStream(buffer4); // returns bytes from the array and yet cannot perform IO operations itself
		data4 = new DataInputStream(stream4);
		stream8 = new ByteArrayInputStream(buffer8); // returns bytes from the array and yet cannot perform IO operations itself
		data8 = new DataInputStream(stream8);
		stream16 = new ByteArrayInputStream(buffer16); // returns bytes from the array and yet cannot perform IO operations itself
		new DataInputStream(stream16); 
	}
	
	private byte readByte() throws IOException {
		this.position = this.position + 1;
		return source.readByte();		
	}
	
	// reads a 7-bit encoded length, least significant group first
	private int readVarInt() throws IOException {
		byte b;
		int u = 1;
		int n = 0;
		try {
			while (true) {
				b = readByte();   
				n = n + (b & 127) * u;
				u = u * 128;
				if ((b & 128) == 0) break;
			}
		} catch (Exception e) {
			if (e instanceof IOException) {
				throw (IOException) e;
			}
		}
		n = n < 0 ? 0 : n;			
		return n;
	}
	
	
	
  	public final int readInt() throws IOException  {  
		data4.reset();	
		this.buffer4[3] = readByte();	
		this.buffer4[2] = readByte();	
		this.buffer4[1] = readByte();	
		this.buffer4[0] = readByte();	
		return data4.readInt();
  	}
  	
  	public final int readFully(byte[] bytes) {
  		return this.source.readBytes(bytes);
  	}
  	
  	public final boolean expectInt(int expected) throws IOException  {  		
  		int n = this.readInt();
  		return n == expected;
  	}  	

  	public final TreeMap readMap() throws IOException {	
  		TreeMap m = new TreeMap();	  		
	  	int nEntries = this.readInt();	  		
	  	for (int i=0; i<nEntries; i++) {
	  		m.put(this.readUtf16String(), this.readUtf16String());
	  	}
	  	return m;
  	}
  	
  	public final float readFloat() throws IOException {
	  	data4.reset();
		this.buffer4[3] = readByte();	
		this.buffer4[2] = readByte();	
		this.buffer4[1] = readByte();	
		this.buffer4[0] = readByte();
	  	return data4.readFloat();	 
  	}

  	public final String readString() throws IOException {
	  	String sres = null;
	  	int nBytes = readVarInt();	  		
	  	byte[] array = new byte[nBytes];
	  	readFully(array);	  		
	  	sres = new String(array);	  		
	  	return sres;
  	}

  	public final String readUtf16String() throws IOException {
	  	String sres = null;
	  	int nBytes = readVarInt();	  		
	  	byte[] array = new byte[nBytes];
	  	readFully(array);
	  	String enc = "UTF-16LE";
	  	sres = new String(array, enc);	
	  	return sres;
  	}
  	
  
  	public final double readDouble() throws IOException {
  		data8.reset();
  		// Reading a double value requires an two-step process: 
  		// 1.) put the double bytes into the data block buffer buffer
		this.buffer8[7] = this.readByte();	
		this.buffer8[6] = this.readByte();	
		this.buffer8[5] = this.readByte();	
		this.buffer8[4] = this.readByte();	
		this.buffer8[3] = this.readByte();	
		this.buffer8[2] = this.readByte();	
		this.buffer8[1] = this.readByte();	
		this.buffer8[0] = this.readByte();
		// 2.) Let the DataInputStream convert the byte array to a double:
		return data8.readDouble();
	}
  	
  	
  	public final short readShort() throws IOException {
  		data2.reset();		
  		// Reading a short value requires an two-step process: 
  		// 1.) put the short bytes into the data block buffer
		this.buffer2[1] = this.readByte();	
		this.buffer2[0] = this.readByte();
		// 2.) Let the DataInputStream convert the byte array to a short:		
		return data2.readShort();
	}
  	
    public final void close() {
    	try {
    		this.source.input.close();
    	} catch (Exception e) {
    		
    	}
    }
}
