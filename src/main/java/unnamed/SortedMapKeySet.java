/*
 * Presents the keys of a sorted map as a SortedSet whose ordering, ends and ranges all come from
 * that map. Its range views are further SortedMapKeySet instances over submaps that share the same
 * owner multimap.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedMapKeySet extends KeySetView implements SortedSet {
    
    public final ArrayListMultimapView owner;
    
    public SortedMapKeySet(ArrayListMultimapView multimap, SortedMap sortedMap){
        super(multimap, sortedMap);
        owner = multimap;
    }

    @Override
    public final Comparator comparator(){
        return getSortedMap().comparator();
    }

    @Override
    public final Object first(){
        // Follows SortedMap.firstKey, so an empty map throws NoSuchElementException; last behaves
        // the same way.
        return getSortedMap().firstKey();
    }

    public SortedMap getSortedMap(){
        return (SortedMap)map;
    }

    @Override
    public SortedSet headSet(Object obj){
        // The submap stays backed by the parent map, so the new view reflects later changes to it.
        SortedMap sortedmap = getSortedMap().headMap(obj);
        return new SortedMapKeySet(owner, sortedmap);
    }

    @Override
    public final Object last(){
        return getSortedMap().lastKey();
    }

    @Override
    public SortedSet subSet(Object obj, Object obj1){
        SortedMap sortedmap = getSortedMap().subMap(obj, obj1);
        return new SortedMapKeySet(owner, sortedmap);
    }

    @Override
    public SortedSet tailSet(Object obj){
        SortedMap sortedmap = getSortedMap().tailMap(obj);
        return new SortedMapKeySet(owner, sortedmap);
    }
}
