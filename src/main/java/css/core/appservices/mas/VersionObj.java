/*
 * Parses version strings of the form [R]major.minor.patch[-SNAPSHOT], found anywhere in the input,
 * into numeric parts and puts them in order. The order does not compare major first: compareTo
 * ranks by a release number, then by a core number, both taken from the prefix and the major and
 * minor parts, and only then by prefix and patch. isCompatible asks the shared
 * MetadataVersionProvider whether a metadata key belongs to this version.
 */
package css.core.appservices.mas;

import css.core.appservices.mas.provider.MetadataVersionProvider;
import css.core.appservices.mas.provider.model.Version;
import css.core.util.CSSException;
import css.core.util.CssConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionObj implements CssConstants, Comparable<VersionObj> {

  /**
   * Group 1 holds the optional R prefix and is the empty string, not null, when no R is present;
   * groups 2 to 4 hold the numbers.
   */
  public static final Pattern VERSION_PATTERN = Pattern.compile("(R?)(\\d+)\\.(\\d+)\\.(\\d+)(-SNAPSHOT)?");

  /**
   * Check whether the string can be version
   * @param str string
   * @return true if the version corresponds to pattern for version
   */
  public static boolean isProperVersion(String str) {
    // find() accepts the pattern anywhere in the string, so "build-1.2.3.zip" counts as a version.
    return str != null && VERSION_PATTERN.matcher(str).find();
  }

  /**
   * Return only first matching version from string
   * @param str string
   * @return null or found version
   */
  public static String extractVersion(String str) {
    // Unlike isProperVersion, str must not be null, because Pattern.matcher throws on null.
    Matcher matcher = VERSION_PATTERN.matcher(str);
    if (matcher.find())
      return str.substring(matcher.start(), matcher.end());
    return null;
  }

  private final String versionString;
  private final String prefix;
  private final int major;
  private final int minor;
  private final int patch;

  public VersionObj(String version) throws CSSException {
    if (version == null) {
      throw new CSSException(true, "Invalid version string: " + version);
    }
    versionString = version;
    Matcher matcher = VERSION_PATTERN.matcher(versionString);
    if (matcher.find()) {
      prefix = matcher.group(1);
      major = Integer.parseInt(matcher.group(2));
      minor = Integer.parseInt(matcher.group(3));
      patch = Integer.parseInt(matcher.group(4));
    } else {
      throw new CSSException(true, "Invalid version string: " + versionString);
    }
  }

  @Override
  public String toString() {
    return versionString;
  }

  public boolean isGreaterThan(String other) throws CSSException {
    // other is parsed by the constructor, so an unparseable string throws CSSException rather than
    // returning false.
    return compareTo(new VersionObj(other)) > 0;
  }

  /**
   * Check version and metadata are compatible
   * @param metadataVersion metadata version
   * @return is compatible
   */
  public boolean isCompatible(String metadataVersion) {
    Objects.requireNonNull(metadataVersion);
    // Takes the first provider Version whose regex matches this whole version string and checks
    // whether metadataVersion is among its keys; entries without a pattern are skipped, and no
    // match yields false.
    return MetadataVersionProvider.getInstance().getAllVersions()
        .stream()
        .filter(v -> v.getPattern() != null && v.getPattern().matcher(versionString).matches())
        .findFirst()
        .map(Version::getMetadataKeys)
        .orElseGet(ArrayList::new)
        .stream()
        .anyMatch(metadataVersion::equals);
  }

  int getMajor() {
    return major;
  }

  int getMinor() {
    return minor;
  }

  int getPatch() {
    return patch;
  }

  String getPrefix() {
    return prefix;
  }

  /**
   * Examples: "R5.2.1" and "5.0.3" both give 5, because an R prefix or a minor of 0 selects major;
   * "1.7.0" gives 7.
   */
  public int getReleaseVersion() {
    if ("R".equals(prefix) || minor == 0) {
      return major;
    } else {
      return minor;
    }
  }

  /**
   * Examples: "R5.2.1" gives 2, while "1.7.0" and "R5.0.1" give their major.
   */
  private int getCoreVersion() {
    if ("R".equals(prefix) && minor > 0) {
      return minor;
    } else {
      return major;
    }
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals and leaves out versionString, so "1.2.3" and "1.2.3-SNAPSHOT"
    // are equal and hash alike.
    return Objects.hash(major, minor, patch, prefix);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof VersionObj) {
      VersionObj other = (VersionObj) obj;
      return Objects.equals(other.prefix, prefix) && other.major == major && other.minor == minor
          && other.patch == patch;
    }
    return false;
  }

  @Override
  public int compareTo(VersionObj o) {

    // Trace: "R7.1.0" against "1.7.0" gives release 7 and core 1 on both sides, so the prefix
    // check puts the R version first and returns -1.
    if (getReleaseVersion() > o.getReleaseVersion()) {
      return 1;
    } else if (getReleaseVersion() == o.getReleaseVersion()) {
      if (getCoreVersion() < o.getCoreVersion()) {
        return -1;
      } else if (getCoreVersion() != 0 && o.getCoreVersion() == 0) {
        return 1;
      } else if (getCoreVersion() > o.getCoreVersion()) {
        return 1;
      } else if (getCoreVersion() == o.getCoreVersion()) {
        // check for pre-release (pre-release has prefix "R")
        if (getPrefix().equals("R") && o.getPrefix().equals("")) {
          return -1;
        } else if (getPrefix().equals("") && o.getPrefix().equals("R")) {
          return 1;
        }

        if (getPrefix().equals(o.getPrefix())) {
          if (getPatch() > o.getPatch()) {
            return 1;
          } else if (getPatch() == o.getPatch()) {
            return 0;
          } else if (getPatch() < o.getPatch()) {
            return -1;
          }
        } else {
          return -1;
        }
      }
    }
    // Reached when this release number is lower than the other one.
    return -1;
  }
}
