package g.h.g.promo

import android.app.Activity
import h.a.v.f_2
import h.a.v.g_2

internal object TaskListToConsumerMapper : g_2<List<f_2<Activity>>, f_2<Activity>> {
    @Throws(Exception::class)
    override fun apply(consumers: List<f_2<Activity>>): f_2<Activity> {
        return TaskListConsumer(consumers)
    }

    private class TaskListConsumer(private val tasks: List<f_2<Activity>>) : f_2<Activity> {
        override fun c(activity: Activity) {
            // Runs tasks in list order; a throwing task stops the rest, and an empty list does
            // nothing.
            for (consumer in tasks) {
                consumer.c(activity)
            }
        }
    }
}
