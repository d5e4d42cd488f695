/*
 * Abstract file-system API over FsPath values, where subclasses supply the raw operations such as
 * listing, opening, moving and reading metadata. The final helpers check for a null path and then
 * build on those operations. Existence and the not-found error both come from metadataOrNull
 * returning null. Class loading picks one shared system instance and touches the temp directory
 * property and a class-loader holder.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public abstract class FileSystemBase {
    public abstract FileSink appendingSink(FsPath fsPath);

    public abstract void atomicMove(FsPath fsPath, FsPath fsPath2);

    public abstract void createDirectory(FsPath fsPath);

    /**
     * The getClass call makes a null path fail with NullPointerException before the subclass sees
     * it.
     */
    public final void deleteStrict(FsPath fsPath) {
        fsPath.getClass();
        deleteFile(fsPath);
    }

    public abstract void deleteFile(FsPath fsPath);

    /**
     * A path exists exactly when the subclass can return metadata for it, so no separate existence
     * check is needed.
     */
    public final boolean exists(FsPath fsPath) {
        fsPath.getClass();
        return metadataOrNull(fsPath) != null;
    }

    public abstract List list(FsPath fsPath);

    public abstract FileReader openReadWrite(FsPath fsPath);

    /**
     * When no metadata exists, it calls ReflectionHelper.throwNotFound with the path and the "no
     * such file: " prefix. The return after it is reached only if that call returns normally.
     */
    public final FileMetadata metadataOrThrow(FsPath fsPath) {
        fsPath.getClass();
        FileMetadata metadataOrNull = metadataOrNull(fsPath);
        if (metadataOrNull != null) {
            return metadataOrNull;
        }
        ReflectionHelper.throwNotFound(fsPath, "no such file: ");
        return null;
    }

    public abstract FileMetadata metadataOrNull(FsPath fsPath);

    public abstract FileSink sink(FsPath fsPath);

    public abstract FileHandle source(FsPath fsPath);

    /**
     * Created once at class load: NioFileSystem when java.nio.file.Files can be loaded, otherwise
     * the plain BaseFileSystem.
     */
    public static final BaseFileSystem SYSTEM_FILE_SYSTEM;
    static {
        BaseFileSystem baseFileSystem;
        try {
            Class.forName("java.nio.file.Files");
            baseFileSystem = new NioFileSystem();
        } catch (ClassNotFoundException unused) {
            baseFileSystem = new BaseFileSystem();
        }
        SYSTEM_FILE_SYSTEM = baseFileSystem;
        String str = FsPath.SEPARATOR;
        String property = System.getProperty("java.io.tmpdir");
        // Fails with NullPointerException during class initialization if java.io.tmpdir is not
        // set.
        property.getClass();
        DeviceCodecHelper.parseUrl(property);
        new ClassLoaderHolder(Objects.requireNonNull(ClassLoaderHolder.class.getClassLoader()));
    }
}
