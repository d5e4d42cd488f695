/*
 * Multi-role holder whose three untyped public slots, delegate, buffer and cache, are filled by
 * whichever constructor is used and then read back by casting them to the type that role needs.
 * Roles include reading styled Android attributes from a Context and TypedArray, wrapping a
 * BitmapPool's track outputs, fetching or creating view models from a store and factory, handing
 * out a direct byte buffer against a pending-byte counter, selecting subtitle cues by time,
 * forwarding frame-source calls, and resolving node references in a tree. Calling a method of one
 * role on an instance whose slots hold another role's objects fails with ClassCastException. The
 * no-argument constructor leaves all slots null for direct assignment.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class AttributeHolder implements BitmapPool, FrameSource, FrameSink, SuspendableHolder {
   // Depth-first search of the container and its descendants for a node with the given id.
   public static Candidate findNodeById(NodeContainer container, String id) {
      // The container itself is cast to Candidate and its own id is checked first, so the argument
      // must be a Candidate as well as a NodeContainer.
      Candidate self = (Candidate) container;
      if (id.equals(self.id)) {
         return self;
      } else {
         Iterator iterator = container.getChildren().iterator();

         Candidate found;
         while(true) {
            if (!iterator.hasNext()) {
               return null;
            }

            ScreenBinding child = (ScreenBinding) iterator.next();
            // Children that are not Candidate are skipped without descending into them, even if
            // they are containers.
            if (child instanceof Candidate) {
               Candidate candidate = (Candidate) child;
               if (id.equals(candidate.id)) {
                  return candidate;
               }

               // Matches come in pre-order: a child's own id is tested before its subtree, and the
               // first non-null subtree result stops the loop. Running out of children returns
               // null.
               if (child instanceof NodeContainer) {
                  found = findNodeById((NodeContainer) child, id);
                  if (found != null) {
                     break;
                  }
               }
            }
         }

         return found;
      }
   }

   /**
    * Attributes are read with defStyleAttr and no default style resource (0). The holder owns the
    * TypedArray, and recycleAttributes must be called once reading is done.
    */
   public static AttributeHolder obtain(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
      TypedArray attributes = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
      return new AttributeHolder(context, attributes);
   }

   /**
    * What this slot holds depends on the constructor: a Context, BitmapPool, view-model store,
    * audio config, cue list, frame source or tree root.
    */
   public Object delegate;
   /**
    * Depending on the role, this is a TypedArray, an OutputFactory or ErrorConsumer, a view-model
    * factory, a direct ByteBuffer or the cue timestamp array.
    */
   public Object buffer;
   /**
    * Per-role cache: a SparseArray of wrapped outputs, CreationExtras, the pending-byte
    * AtomicLong, a lazily made TypedValue, a timestamp array, a decoder holder or the id lookup
    * map.
    */
   public Object cache;

   public AttributeHolder(BitmapPool delegate, OutputFactory outputFactory) {
      this.delegate = delegate;
      this.buffer = outputFactory;
      this.cache = new SparseArray<TrackOutput>();
   }

   @Override
   public TrackOutput getBitmap(int trackIndex, int trackType) {
      SparseArray cache = (SparseArray) this.cache;
      BitmapPool delegate = (BitmapPool) this.delegate;
      // Only track type 3 is wrapped; every other type goes straight to the delegate on each call
      // and is not cached. Example: getBitmap(2, 3) twice creates one SparseTrackOutput under key
      // 2 and returns it both times, while getBitmap(2, 1) always asks the delegate.
      if (trackType != 3) {
         return delegate.getBitmap(trackIndex, trackType);
      }
      SparseTrackOutput existing = (SparseTrackOutput) cache.get(trackIndex);
      if (existing != null) {
         return existing;
      }
      SparseTrackOutput created = new SparseTrackOutput(delegate.getBitmap(trackIndex, trackType), (OutputFactory) this.buffer);
      cache.put(trackIndex, created);
      return created;
   }

   @Override
   public void setListener(PendingTimer timer) {
      ((BitmapPool) this.delegate).setListener(timer);
   }

   @Override
   public void onError(VideoGraphException error) {
      ((ErrorConsumer) this.buffer).accept(
              new ex1("Video frame processing error", error, 5001, 0));
   }

   public AttributeHolder(Context delegate, TypedArray buffer) {
      this.delegate = delegate;
      this.buffer = buffer;
   }

   public AttributeHolder(ViewModelStoreHolder viewModelStoreHolder, ViewModelFactory2 factory, CreationExtras creationExtras) {
      // The getClass() calls act as null checks: a null argument throws NullPointerException
      // before any slot is assigned.
      viewModelStoreHolder.getClass();
      factory.getClass();
      creationExtras.getClass();
      this.delegate = viewModelStoreHolder;
      this.buffer = factory;
      this.cache = creationExtras;
   }

   public AttributeHolder(AudioFormat2 config) {
      this.delegate = config;
      // Capacity is bufferSizeKb * 1024 bytes, in the platform's native byte order; for example,
      // 64 gives 65536.
      ByteBuffer allocated = ByteBuffer.allocateDirect(config.bufferSizeKb * 1024);
      this.buffer = allocated.order(ByteOrder.nativeOrder());
      ((Buffer) this.buffer).flip();
      // Counts the bytes still pending beyond the buffer. It starts at 0, so hasData is false
      // until the count is raised.
      this.cache = new AtomicLong();
   }

   public AttributeHolder() {
   }

   @Override
   public void release2() {
      ((BitmapPool) this.delegate).release2();
   }

   @Override
   public void loadFrame(int frameIndex, int trackType) {
      FrameResult frameResult = null;
      try {
         // If decoding throws ex1, the error goes to the ErrorConsumer in the buffer slot, and
         // setResult still runs, with null.
         frameResult = ((FrameDecoderHolder) this.cache).decoder.decodeFrame(frameIndex, trackType);
      } catch (ex1 e) {
         ((ErrorConsumer) this.buffer).accept(e);
      }
      this.setResult(frameResult);
   }

   // Refills the buffer from its start once fully read, limited to the bytes still pending.
   public ByteBuffer getReadBuffer() {
      AtomicLong remainingBytes = (AtomicLong) this.cache;
      long snapshot = remainingBytes.get();
      ByteBuffer buffer = (ByteBuffer) this.buffer;
      // While unread bytes remain, the same buffer is returned untouched.
      if (!buffer.hasRemaining()) {
         ((Buffer) buffer).clear();
         long capacity = buffer.capacity();
         // Example: capacity 4096 with 1000 pending sets the limit to 1000 and leaves 0 pending;
         // with 10000 pending the limit stays 4096 and 5904 remain. The int cast is in range
         // because snapshot is below capacity here.
         if (snapshot < capacity) {
            ((Buffer) buffer).limit((int) snapshot);
         }
         remainingBytes.addAndGet(-buffer.remaining());
      }
      return buffer;
   }

   @Override
   public int findIndexForTime(long timeUs) {
      long[] times = (long[])this.cache;
      int index = ve6.b(times, timeUs, false);
      // An index equal to the array length, past the last timestamp, is reported as -1.
      return index < times.length ? index : -1;
   }

   @Override
   public long getTimestamp(int index) {
      long[] times = (long[])this.cache;
      // The index must satisfy 0 <= index < times.length, as the two checks state, before the
      // array is read.
      vq6.f(index >= 0);
      vq6.f(index < times.length);
      return times[index];
   }

   @Override
   public void seekTo(long timeUs) {
   }

   public boolean hasData() {
      // True while the buffer has unread bytes or the counter still has bytes pending.
      return ((ByteBuffer) this.buffer).hasRemaining() || ((AtomicLong) this.cache).get() > 0;
   }

   @Override
   public List getActiveCues(long timeMs) {
      List cues = (List) this.delegate;
      ArrayList resultCues = new ArrayList();
      ArrayList bitmapCues = new ArrayList();
      for (int i = 0; i < cues.size(); i++) {
         // Timestamps come in pairs: times[2i] is cue i's start and times[2i+1] its end. A cue is
         // active for start <= timeMs < end, so the array must be twice the cue count.
         long[] times = (long[]) this.buffer;
         int startTimeIndex = i * 2;
         if (times[startTimeIndex] <= timeMs && timeMs < times[startTimeIndex + 1]) {
            CueInfo cueEntry = (CueInfo) cues.get(i);
            Cue cue = cueEntry.cue;
            // A line of -3.4028235E38f marks a cue with no line set. Those cues are held back for
            // renumbering; all others are added unchanged.
            if (cue.line == -3.4028235E38f) {
               bitmapCues.add(cueEntry);
            } else {
               resultCues.add(cue);
            }
         }
      }
      // Cues without an explicit line are ordered and given consecutive negative line numbers.
      Collections.sort(bitmapCues, new CueOrderComparator(19));
      for (int i = 0; i < bitmapCues.size(); i++) {
         CueBuilder cueBuilder = ((CueInfo) bitmapCues.get(i)).cue.buildUpon();
         // After sorting, the first held-back cue gets line -1, the second -2, and so on, all with
         // lineType 1. For example, three such cues become -1, -2, -3 and follow the cues that had
         // a line.
         cueBuilder.line = -1 - i;
         cueBuilder.lineType = 1;
         resultCues.add(cueBuilder.build());
      }
      return resultCues;
   }

   /**
    * Once recycled, the TypedArray must not be read again, so the attribute getters fail if called
    * afterwards.
    */
   public void recycleAttributes() {
      ((TypedArray) this.buffer).recycle();
   }

   @Override
   public void release() {
      ((FrameSource) this.delegate).release();
   }

   @Override
   public int getFrameCount() {
      // The frame count is the length of the same timestamp array read by findIndexForTime and
      // getTimestamp.
      return ((long[]) this.cache).length;
   }

   @Override
   public TrackOutputSink getFrame(int trackType) throws VideoGraphException {
      return ((FrameSource) this.delegate).getFrame(trackType);
   }

   @Override
   public void initialize() throws VideoGraphException {
      ((FrameSource) this.delegate).initialize();
   }

   @Override
   public boolean isReady() {
      return ((FrameSource) this.delegate).isReady();
   }

   @Override
   public void setPosition(long position) {
      ((FrameDecoderHolder) this.cache).position = position;
      try {
         ((FrameDecoderHolder) this.cache).decoder.update();
      } catch (ex1 e) {
         ((ErrorConsumer) this.buffer).accept(e);
      }
   }

   @Override
   public void setResult(FrameResult byteBufferOutput) {
      ((FrameSource) this.delegate).setResult(byteBufferOutput);
   }

   // Resolves a "#id" reference, optionally quoted, to a node of the tree; results are cached.
   public Candidate findNodeByReference(String reference) {
      Candidate node = null;
      if (reference != null) {
         // One pair of matching outer quotes is stripped and the escaped quote inside is
         // unescaped; for example, "#main" in double quotes becomes #main.
         if (reference.startsWith("\"") && reference.endsWith("\"")) {
            reference = reference.substring(1, reference.length() - 1).replace("\\\"", "\"");
         } else if (reference.startsWith("'") && reference.endsWith("'")) {
            reference = reference.substring(1, reference.length() - 1).replace("\\'", "'");
         }

         // Backslash-newline continuations are dropped and the \A escape becomes a newline before
         // the '#' check.
         reference = reference.replace("\\\n", "").replace("\\A", "\n");
         // Anything shorter than two characters, or without a leading '#', is not a reference and
         // yields null.
         if (reference.length() <= 1 || !reference.startsWith("#")) {
            return null;
         }

         reference = reference.substring(1);
         HashMap lookupCache = (HashMap)this.cache;
         if (reference.length() == 0) {
            return null;
         }

         // The root's own id is checked first and is not cached. Other lookups are stored in the
         // map, null results included, so a missing id is searched only once.
         if (reference.equals(((RootNode)this.delegate).id)) {
            node = (Candidate)this.delegate;
         } else if (lookupCache.containsKey(reference)) {
            node = (Candidate)lookupCache.get(reference);
         } else {
            node = findNodeById((NodeContainer)this.delegate, reference);
            lookupCache.put(reference, node);
         }
      }

      return node;
   }

   public Drawable getDrawableAttr(int index) {
      TypedArray attributes = (TypedArray)this.buffer;
      // A resource reference is resolved through FrameEncoding.getDrawable. When the attribute is
      // absent or is not a resource id (0), the TypedArray's own getDrawable is used instead.
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            Context context = (Context)this.delegate;
            return FrameEncoding.getDrawable(context, resourceId);
         }
      }

      return attributes.getDrawable(index);
   }

   public Typeface getFont(int index, int style, FontRetrievalCallback callback) {
      int resourceId = ((TypedArray)this.buffer).getResourceId(index, 0);
      // A zero resource id, or a restricted Context, yields null without loading a font.
      if (resourceId != 0) {
         // One TypedValue is created on first use and kept in the cache slot for later calls.
         if ((TypedValue)this.cache == null) {
            this.cache = new TypedValue();
         }

         Context context = (Context)this.delegate;
         TypedValue typedValue = (TypedValue)this.cache;
         ThreadLocal tempTypedValue = FontResourceLoader.tempTypedValue;
         if (!context.isRestricted()) {
            return FontResourceLoader.loadFont(context, resourceId, typedValue, style, callback, true, false);
         }
      }

      return null;
   }

   public ColorStateList getColorAttr(int attrIndex) {
      TypedArray attributes = (TypedArray) this.buffer;
      if (attributes.hasValue(attrIndex)) {
         int resourceId = attributes.getResourceId(attrIndex, 0);
         // Unlike getDrawableAttr, a null result from FrameEncoding falls through to the
         // TypedArray's own colour list.
         if (resourceId != 0) {
            Context context = (Context) this.delegate;
            ColorStateList color = FrameEncoding.getColorStateList(context, resourceId);
            if (color != null) {
               return color;
            }
         }
      }
      return attributes.getColorStateList(attrIndex);
   }

   public ViewModel getViewModel(String key, KClass modelClass) {
      ViewModelFactory2 factory = (ViewModelFactory2) this.buffer;
      modelClass.getClass();
      key.getClass();
      ViewModelStoreHolder store = (ViewModelStoreHolder) this.delegate;
      store.getClass();
      LinkedHashMap storeMap = store.map;
      ViewModel createdViewModel = (ViewModel) storeMap.get(key);
      // A stored model is reused only if it is an instance of the requested class. A restoring
      // factory is told through onRequery before the model is returned.
      if (modelClass.isInstance(createdViewModel)) {
         if (factory instanceof ViewModelRestorer) {
            ViewModelRestorer restorer = (ViewModelRestorer) factory;
            createdViewModel.getClass();
            restorer.onRequery(createdViewModel);
         }
         createdViewModel.getClass();
         return createdViewModel;
      }
      // The new extras copy the holder's CreationExtras and add the key under viewModelKey, so the
      // factory can see which key it is creating for.
      CreationExtras2 extras = new CreationExtras2((CreationExtras) this.cache);
      HorizontalArrangement2 viewModelKey = HorizontalArrangement2.viewModelKey;
      extras.map.put(viewModelKey, key);
      factory.getClass();
      // Factory methods are tried in turn, falling back when an implementation lacks a method and
      // AbstractMethodError is thrown: first the KClass form, then the Java class with extras,
      // then plain create.
      try {
         createdViewModel = factory.createFromKClass(modelClass, extras);
      } catch (AbstractMethodError e1) {
         try {
            createdViewModel = factory.createWithExtras(JvmClassMappingKt.getJavaClass(modelClass), extras);
         } catch (AbstractMethodError e2) {
            createdViewModel = factory.create(JvmClassMappingKt.getJavaClass(modelClass));
         }
      }
      createdViewModel.getClass();
      // Storing replaces any entry under the key, and the replaced model is cleared. For example,
      // if key k holds a FooModel and a BarModel is asked for, a new BarModel is stored and the
      // FooModel is cleared.
      ViewModel previousViewModel = (ViewModel) storeMap.put(key, createdViewModel);
      if (previousViewModel != null) {
         previousViewModel.clear$lifecycle_viewmodel_release();
      }
      return createdViewModel;
   }
}
