/*
 * Tests isObjectMethod and InlineClassUtils.isInlineClassType on interface proxies rather than
 * real descriptors. fake answers each method by its name from the given pairs, and method() nests
 * such proxies into a Method with a name, parameter classes and a containing class that may be a
 * fun interface.
 */
package metadata

import java.lang.reflect.Proxy
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MetadataTest {
    /**
     * Any method not named returns null, which a proxy turns into a NullPointerException when the
     * return type is primitive, so boolean getters must be given.
     */
    private inline fun <reified T> fake(vararg values: Pair<String, Any?>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            values.toMap()[method.name]
        } as T

    private fun method(name: String, funInterface: Boolean, vararg paramClasses: String): Method {
        val params = paramClasses.map { cls ->
            fake<ValueParameterDescriptor>("getType" to fake<TypeAliasLike>(
                "getClassifier" to fake<ClassBody>("getFqName" to FqName(cls))))
        }
        return fake("getName" to Name.identifier(name), "getValueParameters" to params,
            "getContainingClass" to fake<ClassBody>("isFunInterface" to funInterface))
    }

    @Test
    fun objectMethodsOfFunInterfacesAreRecognised() {
        // equals counts with one java.lang.Object parameter but not with a String one; toString
        // taking an argument, or a method outside a fun interface, does not count.
        assertTrue(method("equals", true, "java.lang.Object").isObjectMethod())
        assertTrue(method("hashCode", true).isObjectMethod())
        assertFalse(method("equals", true, "java.lang.String").isObjectMethod())
        assertFalse(method("toString", true, "java.lang.Object").isObjectMethod())
        assertFalse(method("toString", false).isObjectMethod())
        assertFalse(method("run", true).isObjectMethod())
    }

    @Test
    fun inlineClassTypeNeedsANonNullUnderlyingTypeAndNoNullability() {
        val underlying = fake<KotlinType>()
        assertTrue(InlineClassUtils.isInlineClassType(fake<InlineClassType>("getUnderlyingType" to underlying, "isNullable" to false)))
        assertFalse(InlineClassUtils.isInlineClassType(fake<InlineClassType>("getUnderlyingType" to underlying, "isNullable" to true)))
        assertFalse(InlineClassUtils.isInlineClassType(fake<InlineClassType>("getUnderlyingType" to null, "isNullable" to false)))
        assertFalse(InlineClassUtils.isInlineClassType(underlying))
    }
}
