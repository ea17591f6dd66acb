package app.listener;

/**
 * Declares no methods, so implementers take on no callbacks from it.
 */
public interface ChangeListener {
}
