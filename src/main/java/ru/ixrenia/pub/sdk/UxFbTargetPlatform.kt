/*
 * Declares three target platforms as enum constants: NATIVE, RN and FLUTTER.
 */
package ru.ixrenia.pub.sdk

enum class UxFbTargetPlatform {
    NATIVE, RN, FLUTTER
}
