/*
 * Values for UxFbLifecycleActivity's lifecycleRule: the activity's start or its resume.
 */
package ru.ixrenia.pub.sdk

enum class UxFbLifecycleRule {
    ON_START, ON_RESUME
}
