/*
 * Lazily builds one shared catalogue of Metadata and Version entries from metadata.json and
 * version.json in the CSS data directory. Construction loads both arrays and links each Version to
 * the Metadata named by its keys, in both directions. It then puts a default entry of each kind at
 * index 0, linked to everything else. Lookups match a string against each Version's regex in list
 * order and take the first hit.
 */
package css.core.appservices.mas.provider;

import com.fasterxml.jackson.databind.ObjectMapper;

import css.core.appservices.mas.provider.model.Metadata;
import css.core.appservices.mas.provider.model.Version;
import css.core.util.CssLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import pnm.util.path.PathConstants;

public class MetadataVersionProvider {

  private static final CssLogger LOG = CssLogger.getCssLogger(MetadataVersionProvider.class);

  private static MetadataVersionProvider INSTANCE;
  private final List<Metadata> metadatas = new ArrayList<>();
  private final List<Version> versions = new ArrayList<>();

  private static final ReentrantLock lock = new ReentrantLock();

  /**
   * The lock makes creation happen once across threads. On an IOException the error is logged,
   * null is returned, and the next call tries again; an unknown metadata key throws
   * IllegalArgumentException out of this call.
   */
  public static MetadataVersionProvider getInstance() {
    lock.lock();
    try {
      if (INSTANCE == null) {
        INSTANCE = new MetadataVersionProvider(getJsonFile("metadata.json"), getJsonFile("version.json"));
      }
    } catch(IOException e) {
      LOG.error("Error occurred during reading metadata and version configuration files", e);
    } finally {
      lock.unlock();
    }
    return INSTANCE;
  }

  private static File getJsonFile(final String path) {
    return new File(PathConstants.CSS_DATADIR_CHAIN.toString(), path);
  }

  private MetadataVersionProvider(File fileMetadata, File versionFile) throws IOException {
    metadatas.addAll(loadMetadata(fileMetadata));
    versions.addAll(loadVersion(versionFile));
    assignReferences();
    addDefaults();
  }

  public List<Metadata> getAllMetadata() {
    // Returns the internal list itself, so changes made by a caller are seen by every user of the
    // instance.
    return metadatas;
  }

  public List<Version> getAllVersions() {
    return versions;
  }

  public String metadata2releaseVersion(String metadataString) {
    String defaultValue = "N/A";
    if (null != metadataString) {
      // The first Version whose regex matches the whole string supplies its alterName, which is ""
      // unless the JSON sets it; the default entry has no pattern and is never picked.
      return this.getAllVersions().stream()
          .filter(v -> v.getPattern() != null && v.getPattern().matcher(metadataString).matches())
          .findFirst().map(Version::getAlterName)
          .orElse(defaultValue);
    }
    return defaultValue;
  }

  private List<Metadata> loadMetadata(File file) throws IOException {
    return Arrays.asList(new ObjectMapper().readValue(file, Metadata[].class));
  }

  private List<Version> loadVersion(File file) throws IOException {
    return Arrays.asList(new ObjectMapper().readValue(file, Version[].class));
  }

  private void addDefaults() {
    Version defaultVersion = new Version("...", "...");
    Metadata defaultMetadata = new Metadata("..." , "...");
    // The default metadata is added before the metadata loop so that it too gets linked to the
    // default version; the default version joins versions only after the first loop, so it is not
    // linked twice.
    metadatas.add(0, defaultMetadata);

    for(Version v : versions) {
      defaultMetadata.getVersions().add(v);
      v.getMetadatas().add(0, defaultMetadata);
    }
    for(Metadata m : metadatas) {
      defaultVersion.getMetadatas().add(m);
      m.getVersions().add(0, defaultVersion);
    }
    versions.add(0, defaultVersion);
  }

  private void assignReferences() {
    for(Version version : versions) {
      for (String metadataKey : version.getMetadataKeys()) {
        Metadata metadata = getMetadata(metadataKey);
        metadata.getVersions().add(version);
        version.getMetadatas().add(metadata);
      }
    }
  }

  private Metadata getMetadata(String key) {
    return metadatas.stream()
        .filter(m -> m.getKey().equals(key))
        .findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown metadataKey " + key + " in loaded Version model"));
  }

}
