/*
 * Merges several loaders, each paired with a list of track types, into one loader. Seeks go to
 * every loader, isLoading is true if any loader is loading, and the next load position is the
 * smallest one reported. continueLoading keeps driving the loaders that are furthest back, or at
 * or behind the playback position, until a whole pass makes no progress. The buffered position
 * favours loaders that have track type 1, 2 or 4, and their last answer is kept in cachedTimeUs.
 */
package unnamed;

import java.util.List;

public final class CompositeMediaLoader implements SequenceableLoader {
   public final ImmutableList2 loaders;
   /**
    * Starts at Long.MIN_VALUE + 1, which the buffered-position fallback treats as nothing cached
    * yet. It is only rewritten when a loader with type 1, 2 or 4 reports a position.
    */
   public long cachedTimeUs;

   @Override
   public final void seekToUs(long positionUs) {
      int index = 0;

      while(true) {
         ImmutableList2 loaders = this.loaders;
         if (index >= loaders.size) {
            return;
         }

         ((TrackedLoader)loaders.get(index)).seekToUs(positionUs);
         ++index;
      }
   }

   public CompositeMediaLoader(List loaderList, List trackTypeLists) {
      ImmutableSetBuilder builder = ImmutableList.builder();
      boolean sameSize;
      if (loaderList.size() == trackTypeLists.size()) {
         sameSize = true;
      } else {
         sameSize = false;
      }

      // Loaders and track-type lists are paired by index, so the size check guards that pairing
      // before the loop reads both lists.
      ThreadAssert.checkArgument(sameSize);

      for(int index = 0; index < loaderList.size(); ++index) {
         builder.add(new TrackedLoader((SequenceableLoader)loaderList.get(index), (List)trackTypeLists.get(index)));
      }

      this.loaders = builder.build();
      this.cachedTimeUs = -9223372036854775807L;
   }

   @Override
   public final boolean continueLoading(LoadingInfo loadingInfo) {
      boolean madeProgress = false;
      boolean madeProgressThisPass;
      // Example: next positions of 500 and 800 with playback at 900 give a minimum of 500. The
      // first loader matches it and the second is at or behind 900, so both are asked to load, and
      // the pass repeats while either reports progress.
      do {
         long nextLoadPositionUs = this.getNextLoadPositionUs();
         // Long.MIN_VALUE means no loader has a position left, which ends the loop and returns the
         // progress gathered so far.
         if (nextLoadPositionUs == Long.MIN_VALUE) {
            return madeProgress;
         }

         int index = 0;
         madeProgressThisPass = false;

         while(true) {
            ImmutableList2 loaders = this.loaders;
            boolean behindPosition;
            if (index >= loaders.size) {
               break;
            }

            long loaderPositionUs = ((TrackedLoader)loaders.get(index)).loader.getNextLoadPositionUs();
            if (loaderPositionUs != Long.MIN_VALUE && loaderPositionUs <= loadingInfo.positionUs) {
               behindPosition = true;
            } else {
               behindPosition = false;
            }

            if (loaderPositionUs == nextLoadPositionUs || behindPosition) {
               madeProgressThisPass |= ((TrackedLoader)loaders.get(index)).loader.continueLoading(loadingInfo);
            }

            ++index;
         }

         madeProgress |= madeProgressThisPass;
      } while(madeProgressThisPass);

      return madeProgress;
   }

   @Override
   public final long getBufferedPositionUs() {
      long primaryPositionUs = Long.MAX_VALUE;
      long anyPositionUs = Long.MAX_VALUE;
      int index = 0;

      while(true) {
         ImmutableList2 loaders = this.loaders;
         if (index >= loaders.size) {
            if (primaryPositionUs != Long.MAX_VALUE) {
               this.cachedTimeUs = primaryPositionUs;
               return primaryPositionUs;
            } else if (anyPositionUs != Long.MAX_VALUE) {
               primaryPositionUs = this.cachedTimeUs;
               return primaryPositionUs != -9223372036854775807L ? primaryPositionUs : anyPositionUs;
            } else {
               // Reached when the list is empty or every loader reports Long.MIN_VALUE.
               return Long.MIN_VALUE;
            }
         }

         TrackedLoader trackedLoader = (TrackedLoader)loaders.get(index);
         long bufferedPositionUs = trackedLoader.loader.getBufferedPositionUs();
         ImmutableList trackTypes = trackedLoader.trackTypes;
         if ((trackTypes.contains(1) || trackTypes.contains(2) || trackTypes.contains(4)) && bufferedPositionUs != Long.MIN_VALUE) {
            primaryPositionUs = Math.min(primaryPositionUs, bufferedPositionUs);
         }

         if (bufferedPositionUs != Long.MIN_VALUE) {
            anyPositionUs = Math.min(anyPositionUs, bufferedPositionUs);
         }

         ++index;
      }
   }

   @Override
   public final boolean isLoading() {
      int index = 0;

      while(true) {
         ImmutableList2 loaders = this.loaders;
         if (index >= loaders.size) {
            return false;
         }

         if (((TrackedLoader)loaders.get(index)).loader.isLoading()) {
            return true;
         }

         ++index;
      }
   }

   @Override
   public final long getNextLoadPositionUs() {
      long positionUs = Long.MAX_VALUE;

      int index;
      for(index = 0; index < this.loaders.size; ++index) {
         long loaderPositionUs = ((TrackedLoader)this.loaders.get(index)).loader.getNextLoadPositionUs();
         if (loaderPositionUs != Long.MIN_VALUE) {
            positionUs = Math.min(positionUs, loaderPositionUs);
         }
      }

      // No loader reported a position, which includes the empty case, so Long.MIN_VALUE replaces
      // the Long.MAX_VALUE start value.
      if (positionUs == Long.MAX_VALUE) {
         positionUs = Long.MIN_VALUE;
      }

      return positionUs;
   }
}
