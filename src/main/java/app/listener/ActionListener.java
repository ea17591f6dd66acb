package app.listener;

/**
 * Declares no methods, so implementing it adds no behaviour or contract.
 */
public interface ActionListener {
}
