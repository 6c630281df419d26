/*
 * Collects named attribute values of six fixed types into one ordered map. Each addValue overload
 * writes into that map and returns the same object so calls can be chained, and SDK code reads the
 * result through getValuesMap.
 */
package ru.ixrenia.pub.sdk

import java.util.Date
import java.util.LinkedHashMap

class UxFbAttributes {
    /**
     * Keeps insertion order. Re-adding a name replaces its value and keeps its first position.
     */
    private val valuesMap: MutableMap<String, Any>  = LinkedHashMap()

    fun addValue(attributeName: String, value: Double) : UxFbAttributes {
        valuesMap[attributeName] = value
        return this
    }

    fun addValue(attributeName: String, value: Float) : UxFbAttributes {
        valuesMap[attributeName] = value
        return this
    }

    fun addValue(attributeName: String, value: Int) : UxFbAttributes {
        valuesMap[attributeName] = value
        return this
    }

    fun addValue(attributeName: String, value: String) : UxFbAttributes {
        valuesMap[attributeName] = value
        return this
    }

    fun addValue(attributeName: String, value: Date) : UxFbAttributes {
        valuesMap[attributeName] = value
        return this
    }

    fun addValue(attributeName: String, value: Boolean) : UxFbAttributes {
        valuesMap[attributeName] = value
        return this
    }

    /**
     * Returns the live map under a read-only type, so later addValue calls show up in it.
     */
    internal fun getValuesMap(): Map<String, Any> {
        return valuesMap
    }
}
