package app.listener;

/**
 * Marker interface with no methods; the clock list implements it for its adapter.
 */
public interface ClockActionListener {
}
