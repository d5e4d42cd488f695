/*
 * Adapter factory that answers only for the raw type Object, returning an ObjectTypeAdapter built
 * with the stored strategy and null for every other type.
 */
package unnamed;

public final class ObjectAdapterFactory implements SessionFactory {
   public final int strategy;

   public ObjectAdapterFactory(int strategy) {
      this.strategy = strategy;
   }

   @Override
   public final TypeAdapterBase create(GsonContext context, TypeToken type) {
      boolean isObject;
      // Subclasses do not match, because the comparison is on the exact raw class.
      if (type.rawType == Object.class) {
         isObject = true;
      } else {
         isObject = false;
      }

      Object adapter;
      if (isObject) {
         adapter = new ObjectTypeAdapter(context, this.strategy);
      } else {
         adapter = null;
      }

      return (TypeAdapterBase)adapter;
   }
}
