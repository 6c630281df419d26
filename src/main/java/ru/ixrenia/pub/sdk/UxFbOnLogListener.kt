/*
 * Receives the SDK's log messages as plain strings.
 */
package ru.ixrenia.pub.sdk

interface UxFbOnLogListener {
    fun uxFbOnLog(message: String)
}
