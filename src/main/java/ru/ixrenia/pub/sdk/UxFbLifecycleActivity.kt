package ru.ixrenia.pub.sdk

/**
 * Chooses the lifecycle step at which the SDK starts tracking the annotated activity.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class UxFbLifecycleActivity(val lifecycleRule: UxFbLifecycleRule)
