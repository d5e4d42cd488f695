package unnamed;

import java.io.File;

/**
 * Creates a string key by formatting a file path and, optionally, a last modified time.
 */
public final class FileKeyFactory implements ValueFormatter {
  public final boolean includeModifiedTime;

  public FileKeyFactory(boolean includeModifiedTime) {
    this.includeModifiedTime = includeModifiedTime;
  }

  @Override
  public final String format(Object obj, KeyContext context) {
    File file = (File) obj;
    if (!includeModifiedTime) {
      return file.getPath();
    }
    return file.getPath() + ":" + file.lastModified();
  }
}
