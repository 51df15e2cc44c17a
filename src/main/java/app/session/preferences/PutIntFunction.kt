/*
 * A function object that puts an Int into the editor and returns the editor from putInt, so the
 * caller can apply it.
 */
package app.session.preferences

import android.content.SharedPreferences

internal object PutIntFunction : (SharedPreferences.Editor, String, Int) -> SharedPreferences.Editor {
    override fun invoke(editor: SharedPreferences.Editor, key: String, value: Int): SharedPreferences.Editor {
        return editor.putInt(key, value)
    }
}
