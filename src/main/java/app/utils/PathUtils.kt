/*
 * Keeps the last path segment minus its final extension: a/b.tar.gz gives b.tar; a name without a
 * dot stays whole.
 */
package app.utils

fun fileNameWithoutExtension(path: String): String {
    return path.substringAfterLast("/").substringBeforeLast(".")
}
