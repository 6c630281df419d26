/*
 * A plain enum of three constants with no fields or behaviour.
 */
package app.recorder;

/**
 * Request kinds: configuration fetch, session upload and icon upload.
 */
public enum RequestType {
    REQUEST_CONFIGS,
    UPLOAD_SESSION,
    UPLOAD_ICON
}
