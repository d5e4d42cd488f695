/*
 * A path element whose XML element name is always "path", holding its PathData.
 */
package unnamed;

public final class PathKeyedItem extends PathHolder {
   public PathData pathData;

   @Override
   public final String getElementName() {
      return "path";
   }
}
