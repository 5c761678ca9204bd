package CyroDex;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * Helpers for maps.
 */
public final class MapUtils
{
  private MapUtils()
  {
  }

  /**
   * The keys of a map as an enumeration.
   */
  public static Enumeration<?> keys(Map<?, ?> map)
  {
    // Keys come in the map's iteration order, read from its live key set.
    return Collections.enumeration(map.keySet());
  }
}
