/*
 * Collapses a list of activity tasks into one consumer that runs them in list order on the same
 * activity. An empty list gives a consumer that does nothing, and an exception from one task stops
 * the tasks after it.
 */
package g.h.g.promo

import android.app.Activity
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

internal object TaskListToConsumerMapper : Function<List<Consumer<Activity>>, Consumer<Activity>> {
    @Throws(Exception::class)
    override fun apply(consumers: List<Consumer<Activity>>): Consumer<Activity> {
        return TaskListConsumer(consumers)
    }

    private class TaskListConsumer(private val tasks: List<Consumer<Activity>>) : Consumer<Activity> {
        override fun accept(activity: Activity) {
            for (consumer in tasks) {
                consumer.accept(activity)
            }
        }
    }
}
