package CyroDex;

/**
 * Collects text, such as a JSON document being written.
 */
public class TextBuilder {
  private final StringBuilder text = new StringBuilder();

  /**
   * Returns this builder so appends can be chained.
   */
  public TextBuilder append(String s) {
    text.append(s);
    return this;
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
