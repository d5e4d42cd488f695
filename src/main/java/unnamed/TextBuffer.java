/*
 * Declares a text buffer with length, per-line start and end offsets, cursor and line lookups,
 * capacity, and scale and wrapping settings.
 */
package unnamed;

public interface TextBuffer {
   void reset();

   int length();

   void flush();

   void clear();

   TrackGroupInfo getLayout();

   int getLineStart(int line);

   int getLineEnd(int line);

   MediaRequest getCursor();

   MediaRequest getLine(int index);

   void commit();

   int getCapacity();

   void setScale(float scale);

   void setWrapped(boolean wrapped);
}
