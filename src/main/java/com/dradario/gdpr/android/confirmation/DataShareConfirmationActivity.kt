/*
 * Screen that confirms a data-share reset. The confirm button calls ConsentController.reset and
 * then closes the screen, while the toolbar's navigation button closes it without resetting
 * anything. The theme and orientation come from the Intent built by the base class's createIntent.
 */
package com.dradario.gdpr.android.confirmation

import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.R
import com.dradario.gdpr.android.controller.ConsentController
import com.dradario.gdpr.android.controller.ScreenOrientation
import com.google.android.material.appbar.MaterialToolbar

internal class DataShareConfirmationActivity : BaseConfirmationActivity() {

    override val layoutId = R.layout.activity_data_share_confirmation

    companion object {

        fun start(
            activity: FragmentActivity,
            @StyleRes themeResId: Int,
            screenOrientation: ScreenOrientation
        ) {
            activity.startActivity(
                createIntent(activity, themeResId, screenOrientation, DataShareConfirmationActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.data_share_confirm).setOnClickListener {
            // reset is requested before onBackPressed, so it runs before this activity is closed.
            ConsentController.reset()
            onBackPressed()
        }
        findViewById<MaterialToolbar>(R.id.data_share_toolbar).apply {
            // Leaving through the toolbar skips ConsentController.reset entirely.
            setNavigationOnClickListener { onBackPressed() }
        }
    }
}
