/*
 * Holds one version entry, which Jackson reads from JSON through the no-arg constructor and the
 * setters. The nested deserializer compiles the pattern text into a regex. metadatas is left out
 * of JSON because MetadataVersionProvider fills it from metadataKeys after loading.
 */
package css.core.appservices.mas.provider.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Version {

  private String key;
  private String name;
  private String alterName = "";
  /**
   * A pattern string that is not a valid regex makes Pattern.compile throw PatternSyntaxException
   * during loading.
   */
  @JsonDeserialize(using = PatternDeserializer.class)
  private Pattern pattern;
  private List<String> metadataKeys = new ArrayList<>();
  @JsonIgnore
  private List<Metadata> metadatas = new ArrayList<>();

  public Version() {
  }

  /**
   * Used for the provider's default entry, which has no pattern and an empty metadataKeys list.
   */
  public Version(String key, String name) {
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

  public String getAlterName() {
    return alterName;
  }

  public Pattern getPattern() {
    return pattern;
  }

  public List<String> getMetadataKeys() {
    return metadataKeys;
  }

  public List<Metadata> getMetadatas() {
    return metadatas;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAlterName(String alterName) {
    this.alterName = alterName;
  }

  public void setPattern(Pattern pattern) {
    this.pattern = pattern;
  }

  public static class PatternDeserializer extends StdDeserializer<Pattern> {
    public PatternDeserializer() {
      this(null);
    }

    public PatternDeserializer(Class<?> vc) {
      super(vc);
    }

    @Override
    public Pattern deserialize(JsonParser parser, DeserializationContext deserializer)
        throws IOException {

      // getText() returns the JSON string value after JSON unescaping, and that text is compiled
      // as the regex.
      return Pattern.compile(parser.getText());
    }
  }

}
