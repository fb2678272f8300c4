/*
 * Hands out file names that are unique among all names this instance has already returned.
 */
package MelvaVo;

import static FileUtilities.FileNaming.insertStringBetweenNameAndExtension;
import static StringUtilities.StringCheck.isStringBlank;

import com.google.common.collect.Sets;

import java.io.File;
import java.util.Set;

public class UniqueFileNamer {

  private final Set<String> usedNames = Sets.newHashSet();

  public String generateUniqueName(File originalFile) {
    if (originalFile == null || isStringBlank(originalFile.getName())) {
      throw new IllegalArgumentException("Cannot generate a unique name for null");
    }

    String uniqueName = originalFile.getName();
    // add returns false for a name already used, so the loop tries suffixes _1, _2 and onward,
    // each built from the original file, until one is new.
    for (int i = 1; !usedNames.add(uniqueName); i++) {
      uniqueName = insertStringBetweenNameAndExtension(originalFile, "_" + i);
    }
    return uniqueName;
  }
}
