// Stand-in for the decorator library (io.cabriole.decorator.DecorationLookup): decides per item whether a decoration applies.
package io.cabriole.decorator

interface DecorationLookup {

    fun shouldApplyDecoration(position: Int, itemCount: Int): Boolean
}
