package metadata;

/**
 * An element of a class's structure.
 */
public interface DeclarationDescriptor {
}
