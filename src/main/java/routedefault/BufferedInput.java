/*
 * Wraps a DataInputStream with a 100000-byte array so the caller can take single bytes or whole
 * arrays while the stream is read in large blocks. bufferPos and bufferCount mark the unread part
 * of the array, and both read methods share them. Once the stream reports its end, the count stays
 * negative: readByte then returns 0 and readBytes returns -1.
 */
package routedefault;

import java.io.DataInputStream;
import java.io.IOException;

final class BufferedInput {
   private byte[] buffer;
   private int bufferPos;
   /**
    * Unread bytes left in buffer from bufferPos on. It is set to -1 when the underlying read
    * reports end of stream, and it stays there because refills only happen at exactly 0.
    */
   private int bufferCount;
   DataInputStream input;

   public BufferedInput(BinaryReader reader, DataInputStream inputStream) {
      Runtime runtime = Runtime.getRuntime();

      try {
         runtime.freeMemory();
         runtime.gc();
         runtime.freeMemory();
         this.buffer = new byte[100000];
         this.bufferPos = 0;
         this.bufferCount = 0;
         this.input = inputStream;
      } catch (OutOfMemoryError error) {
         runtime.freeMemory();
         error.getMessage();
      } catch (Exception e) {
      }

   }

   public final byte readByte() throws IOException {
      byte result = 0;
      // The buffer is refilled only when it is empty. After end of stream the count is -1, so
      // nothing is refilled and the method returns 0 without moving.
      if(this.bufferCount == 0) {
         try {
            this.bufferCount = this.input.read(this.buffer);
            this.bufferPos = 0;
         } catch (IOException e) {
            e.getMessage();
            throw e;
         }
      }

      if(this.bufferCount > 0) {
         result = this.buffer[this.bufferPos];
         ++this.bufferPos;
         --this.bufferCount;
      }

      return result;
   }

   /**
    * Copies from the buffer into the caller's array, refilling whenever the buffer is empty. It
    * returns the number of bytes copied. That is fewer than the array length if the stream ends,
    * and -1 if the stream had already ended or a refill threw. Example: with 4 bytes buffered and
    * an array of 10, it copies 4, refills, then copies 6.
    */
   public final int readBytes(byte[] buffer) {
      int remaining = buffer.length;
      if(this.bufferCount >= 0) {
         int index = 0;

         while(remaining > 0) {
            if(this.bufferCount < 0) {
               return index;
            }

            if(this.bufferCount == 0) {
               try {
                  this.bufferCount = this.input.read(this.buffer);
               } catch (Exception e) {
                  return -1;
               }

               this.bufferPos = 0;
               if(this.bufferCount <= 0) {
                  return index;
               }
            }

            int chunk;
            // Takes what remains in the buffer or what the caller still needs, whichever is
            // smaller.
            if(remaining > this.bufferCount) {
               chunk = this.bufferCount;
            } else {
               chunk = remaining;
            }

            System.arraycopy(this.buffer, this.bufferPos, buffer, index, chunk);
            remaining -= chunk;
            this.bufferCount -= chunk;
            index += chunk;
            this.bufferPos += chunk;
         }

         return index;
      } else {
         return -1;
      }
   }
}
