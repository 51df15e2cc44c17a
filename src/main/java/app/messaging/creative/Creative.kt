/*
 * Shared contract for creatives: each implementation exposes a CreativeData descriptor.
 */
package app.messaging.creative

interface Creative {
    val data: CreativeData
}
