package metadata;

/**
 * A declaration that a member may be owned by.
 */
public interface Declaration {
}
