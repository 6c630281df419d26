/*
 * True only for a non-nullable InlineClassType with a non-null underlying type. Null input returns
 * false.
 */
package metadata;

public final class InlineClassUtils {

    public static final boolean isInlineClassType(KotlinType type) {
        InlineClassType inlineType = type instanceof InlineClassType ? (InlineClassType) type : null;
        return inlineType != null && inlineType.getUnderlyingType() != null && !inlineType.isNullable();
    }

}
