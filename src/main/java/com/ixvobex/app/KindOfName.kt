package com.ixvobex.app

private val KINDS = mapOf(
    "image" to "jpg jpeg png gif webp bmp heic heif svg",
    "video" to "mp4 mkv mov avi webm 3gp m4v",
    "audio" to "mp3 wav ogg flac m4a aac opus amr mid",
    "document" to "pdf doc docx xls xlsx ppt pptx txt md rtf odt ods odp csv epub",
    "archive" to "zip rar 7z tar gz tgz bz2 xz",
    "app" to "apk aab xapk",
).mapValues { it.value.split(' ').toSet() }

/** Kind of a file by its extension: image, video, audio, document, archive, app or other (as the core's FmEntry.kind). */
fun kindOfName(name: String): String =
    name.substringAfterLast('.', "").lowercase().let { ext -> KINDS.entries.firstOrNull { ext in it.value }?.key } ?: "other"
