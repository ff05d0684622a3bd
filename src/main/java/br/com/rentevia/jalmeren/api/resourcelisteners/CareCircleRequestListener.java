package br.com.rentevia.jalmeren.api.resourcelisteners;

/**
 * Listener for care circle requests; the plain resource callbacks are all it needs.
 */
public interface CareCircleRequestListener extends RestfulResourceListener {
}
