package CyroDex;

/**
 * Takes one log line at a level, under a category.
 */
interface Logger2 {
  /**
   * The level is a detail number, separate from the category.
   */
  void log(int level, String message, String category);
}
