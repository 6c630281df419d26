package metadata;

/**
 * Name, type and whether a default value is declared.
 */
public interface ValueParameterDescriptor extends AnnotatedDeclaration {

   boolean declaresDefaultValue();

   uf.f_2 getName();

   KotlinType getType();
}
