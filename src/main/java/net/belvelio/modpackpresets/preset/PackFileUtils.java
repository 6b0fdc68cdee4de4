package net.belvelio.modpackpresets.preset;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * File work behind installing and removing resource and data packs.
 */
public class PackFileUtils {

    /**
     * Installs a pack that is either a folder, copied with everything under it, or a single file
     * such as a .zip; whatever the target held before is deleted first, so no stale files of an
     * older copy remain. Returns the installed pack's name.
     */
    public static String copyPack(Path source, Path target) throws IOException {
        // NOFOLLOW_LINKS makes a dangling link at the target count as present, so it is removed
        // and the copy below does not fail on it.
        if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
            deleteRecursively(target);
        }
        Files.createDirectories(target.getParent());
        if (Files.isDirectory(source)) {
            List<Path> paths;
            try (Stream<Path> walk = Files.walk(source)) {
                paths = walk.toList();
            }
            // Files.walk lists a folder before its contents, so each parent exists when its
            // children are copied.
            for (Path path : paths) {
                // The relative path goes through a string so source and target may lie on
                // different file systems. For the source folder itself it is empty, which resolves
                // to the target, so the target folder is created first.
                Files.copy(path, target.resolve(source.relativize(path).toString()));
            }
        } else {
            // Files.copy without options fails when the target exists, which the delete above
            // prevents.
            Files.copy(source, target);
        }
        return target.getFileName().toString();
    }

    /**
     * Deletes a file, or a folder with everything under it; links are removed, not followed.
     */
    public static void deleteRecursively(Path path) throws IOException {
        if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
            List<Path> children;
            try (Stream<Path> list = Files.list(path)) {
                children = list.toList();
            }
            // Children go first, since a folder that still holds files cannot be deleted.
            for (Path child : children) {
                deleteRecursively(child);
            }
        }
        Files.deleteIfExists(path);
    }
}
