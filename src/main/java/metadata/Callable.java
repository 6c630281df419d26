package metadata;

/**
 * A declaration that may have type parameters.
 */
public interface Callable extends DeclarationDescriptor {
}
