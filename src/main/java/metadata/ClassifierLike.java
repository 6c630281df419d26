package metadata;

/**
 * What a type names: a class or a type parameter.
 */
public interface ClassifierLike extends DeclarationDescriptor {
}
