/*
 * Base for promo activities: it ends the activity with an outcome code stored in an extra,
 * delivers dependencies through a replaying subject, and forwards activity results to registered
 * listeners.
 */
package com.dradario.custompromos.promos.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.dependencies.ComponentDependencies
import app.events.retry.ActivityResultRegistry
import app.events.retry.ActivityResultRegistry.ActivityResultListener
import io.reactivex.subjects.BehaviorSubject

abstract class BasePromoActivity : AppCompatActivity(), ActivityResultRegistry {

    /**
     * Because this is a set, adding the same listener twice registers it only once.
     */
    private val listeners: MutableSet<ActivityResultListener> = mutableSetOf()
    
    /**
     * The result code is always RESULT_OK, and the outcome sits in the extra: 0 for cancel, 4541
     * for click and 5567 for error.
     */
    private fun finishWithResult(resultCode: Int) {
        val resultData = Bundle().apply {
            putInt("PromoActivity.Result", resultCode)
        }
        setResult(Activity.RESULT_OK, Intent().putExtras(resultData))
        finish()
    }

    protected fun cancel() {
        finishWithResult(0)
    }

    protected fun closePromoWithClickAction() {
        finishWithResult(4541)
    }

    protected fun finishWithError() {
        finishWithResult(5567)
    }

    /**
     * The subject replays the latest dependencies to new subscribers, so a load started in onStart
     * gets ones set earlier or waits for ones set later.
     */
    val dependenciesSubject: BehaviorSubject<ComponentDependencies> = BehaviorSubject.create<ComponentDependencies>()

    init {
        // Evaluated once on construction; the result is not kept.
        dependenciesSubject.hide()!!
    }

    fun setDependencies(provider: ComponentDependencies) {
        dependenciesSubject.onNext(provider)
    }

    override fun addResultListener(listener: ActivityResultListener) {
        listeners.add(listener)
    }

    override fun removeResultListener(listener: ActivityResultListener) {
        listeners.remove(listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Listeners run in insertion order after the superclass has handled the result.
        listeners.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
