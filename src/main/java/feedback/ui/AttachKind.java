package feedback.ui;

/**
 * Declaration order fixes each constant's ordinal.
 */
public enum AttachKind {
    TYPE_ATTACH,
    TYPE_TAKE;

    private AttachKind() {
    }
}
