/*
 * Recognizes equals, hashCode and toString on a fun interface by name and parameter shape.
 */
package metadata

/**
 * A null at any step, including a method with no parameters, compares unequal to the string and
 * gives false.
 */
private fun isEqualsWithObjectParam(method: Method) = (method.valueParameters.firstOrNull()?.type as? TypeAliasLike)?.classifier?.let { it as? ClassBody }?.fqName?.asString() == "java.lang.Object"

private fun isObjectMethodSignature(method: Method) = when (method.name.asString()) {
    "equals" -> isEqualsWithObjectParam(method)
    "hashCode", "toString" -> method.valueParameters.isEmpty()
    else -> false
}

/**
 * True only for a Method on a fun interface whose signature is equals(Object), hashCode() or
 * toString().
 */
fun Member.isObjectMethod(): Boolean =
        this.containingClass.isFunInterface && this is Method && isObjectMethodSignature(this)
