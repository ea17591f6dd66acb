package app.listener;

/**
 * Empty interface; the floating clock service implements it for its touch listener.
 */
public interface ClockChangeListener {
}
