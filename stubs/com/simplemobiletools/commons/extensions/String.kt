/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): the path String extensions the app calls.
 */
package com.simplemobiletools.commons.extensions

private val photoExtensions = arrayOf(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic")
private val videoExtensions = arrayOf(".mp4", ".mkv", ".3gp", ".webm", ".avi", ".mov")

fun String.getParentPath(): String = removeSuffix("/").substringBeforeLast("/", "")

fun String.getFilenameFromPath(): String = removeSuffix("/").substringAfterLast("/")

fun String.isImageFast(): Boolean = photoExtensions.any { endsWith(it, true) }

fun String.isVideoFast(): Boolean = videoExtensions.any { endsWith(it, true) }

fun String.isMediaFile(): Boolean = isImageFast() || isVideoFast()
