package metadata;

/**
 * A type as the structure uses it.
 */
public interface KotlinType {
}
