/*
 * A Provider whose provide method returns a Component.
 */
package provider

import component.Component

interface ComponentProvider : Provider {
    fun provide(): Component
}
