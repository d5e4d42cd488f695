/*
 * Multimap view over a caller-supplied backing map whose per-key collections come from a
 * ListSupplier. The asMap and keySet views follow the backing map's type: navigable maps get
 * navigable views, other sorted maps get sorted views, and any other map gets a plain wrapper.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;

public final class ArrayListMultimapView extends MapBackedMultimap {
   public transient ListSupplier factory;

   @Override
   public final WrappedAsMap createAsMap() {
      Map backing = this.map;
      // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap, so
      // swapping the checks would lose the navigable view.
      if (backing instanceof NavigableMap) {
         return new NavigableAsMap(this, (NavigableMap)backing);
      } else {
         return backing instanceof SortedMap
            ? new SortedAsMap(this, (SortedMap)backing)
            : new WrappedAsMap(this, backing);
      }
   }

   @Override
   public final Collection createCollection() {
      // factory must be set before this runs: a null factory throws, and a non-List result fails
      // the cast.
      return (List)this.factory.get();
   }

   @Override
   public final MapViewBase createKeySet() {
      Map backing = this.map;
      if (backing instanceof NavigableMap) {
         return new NavigableKeySet(this, (NavigableMap)backing);
      } else {
         return backing instanceof SortedMap
            ? new SortedMapKeySet(this, (SortedMap)backing)
            : new MapViewBase(this, backing);
      }
   }

   public ArrayListMultimapView(Map map) {
      super(map);
   }
}
