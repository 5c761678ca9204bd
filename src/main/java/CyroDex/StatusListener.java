package CyroDex;

/**
 * Told each time an iteration changes state.
 */
public interface StatusListener {
    void onStatusChanged(int state);
}
