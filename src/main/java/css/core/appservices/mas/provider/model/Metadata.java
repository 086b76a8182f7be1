package css.core.appservices.mas.provider.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of metadata package, as listed in data/metadata.json: its key (the
 * internal device name, the prefix of the metadata jars in the cache), the
 * name shown and the device type it serves.
 */
public class Metadata {

  private String key;
  private String name;
  private String deviceType;
  @JsonIgnore
  private List<Version> versions = new ArrayList<>();

  public Metadata() {
  }

  public Metadata(String key, String name) {
    this.key = key;
    this.name = name;
  }

  @Override
  public String toString() {
    return this.name;
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public List<Version> getVersions() {
    return versions;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }
}
